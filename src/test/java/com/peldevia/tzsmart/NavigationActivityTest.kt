/*
 * Checks the navigation screen's four tabs. pages maps each tab id to the fragment it should show
 * and the page background colour, and assertOnlyShown checks that all four fragments exist, only
 * that one is visible and the colour is applied. The tests cover the IM sign-in, the dashboard as
 * the first tab, each tab switch, the back key and a failed first request.
 */
package com.peldevia.tzsmart

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peldevia.tzsmart.activity.NavigationActivity
import com.peldevia.tzsmart.fragment.dashboard.DashboardFragment
import com.peldevia.tzsmart.fragment.home.HomeFragment
import com.peldevia.tzsmart.fragment.task.TaskFragment
import com.peldevia.tzsmart.fragment.wechat.WechatFragment
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NavigationActivityTest : AppTest() {
    private val pages = mapOf(
        R.id.navigation_home to (HomeFragment::class.java to R.color.colorDark),
        R.id.navigation_chat to (WechatFragment::class.java to R.color.colorDark2),
        R.id.navigation_dashboard to (DashboardFragment::class.java to R.color.colorGray2),
        R.id.navigation_task to (TaskFragment::class.java to R.color.colorBlue)
    )

    private fun assertOnlyShown(activity: NavigationActivity, itemId: Int) {
        val (page, color) = pages.getValue(itemId)
        assertEquals(4, activity.supportFragmentManager.fragments.size)
        // The class name is the failure message, so a wrong visibility names the fragment.
        activity.supportFragmentManager.fragments.forEach { assertEquals(it.javaClass.name, it.javaClass != page, it.isHidden) }
        val background = activity.findViewById<View>(R.id.framePage).background as ColorDrawable
        assertEquals(ContextCompat.getColor(activity, color), background.color)
    }

    @Test
    fun signsInToImAndShowsDashboardFirstThenEachTab() {
        loggedIn()
        val activity = open(NavigationActivity::class.java)
        // The IM sign-in is seen through the kit's config taking the logged-in user's nickname.
        waitFor { TUIKitConfigs.getConfigs().generalConfig.userNickname == "张伟" }
        waitFor { activity.findViewById<View>(R.id.navigation) != null }
        assertOnlyShown(activity, R.id.navigation_dashboard)

        for (itemId in listOf(R.id.navigation_home, R.id.navigation_chat, R.id.navigation_task, R.id.navigation_dashboard)) {
            activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = itemId
            // The main looper is run so that the tab switch is applied before the check.
            shadowOf(activity.mainLooper).idle()
            assertOnlyShown(activity, itemId)
        }

        // Back is consumed and starts a home-category intent while the activity keeps running, so
        // the app goes to the background rather than closing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun failedRequestShowsNetworkErrorAndTheShell() {
        stopServerNow()
        val activity = open(NavigationActivity::class.java)
        waitForDialog("网络异常")
        waitFor { activity.findViewById<View>(R.id.navigation) != null }
        // Even with the request failed, all four fragments are built and the dashboard is shown.
        assertOnlyShown(activity, R.id.navigation_dashboard)
    }
}
