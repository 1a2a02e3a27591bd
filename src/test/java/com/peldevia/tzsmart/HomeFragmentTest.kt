/*
 * Checks the home tab of the navigation screen; homeTab selects it and returns the HomeFragment's
 * view, found by its class-name tag. The tests check the logged-in profile and store, and that
 * option rows open their pages or the privacy dialog. They also check that a store chosen on the
 * store page is saved and is shown once the navigation screen comes back.
 */
package com.peldevia.tzsmart

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.peldevia.tzsmart.activity.NavigationActivity
import com.peldevia.tzsmart.activity.SetBgActivity
import com.peldevia.tzsmart.activity.SettingActivity
import com.peldevia.tzsmart.bo.bg.BgItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class HomeFragmentTest : AppTest() {
    private fun homeTab(activity: NavigationActivity): android.view.View {
        waitFor { activity.findViewById<android.view.View>(R.id.navigation) != null }
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_home
        later()
        return activity.supportFragmentManager.findFragmentByTag(com.peldevia.tzsmart.fragment.home.HomeFragment::class.java.name)!!.view!!
    }

    @Test
    fun showsProfileAndOptionsThatOpenTheirPages() {
        loggedIn()
        val activity = open(NavigationActivity::class.java)
        val home = homeTab(activity)
        assertEquals("张伟", home.findViewById<TextView>(R.id.nicknameTextView).text)
        assertEquals("天河旗舰店", home.findViewById<TextView>(R.id.bgNameTextView).text)
        assertShown("企业", "天河店", "设置", "账号安全", "修改密码、设置指纹登录。", "关于", "隐私协议", root = home)

        val options = home.findViewById<RecyclerView>(R.id.homeOptionListView)
        options.getChildAt(1).performClick()
        started(activity, SetBgActivity::class.java)
        options.getChildAt(3).performClick()
        started(activity, SettingActivity::class.java)
        options.getChildAt(5).performClick()
        waitForDialog("提示", "感谢您信任并使用", "确定", "关闭")
    }

    @Test
    fun chosenStoreIsSavedAndShownOnTheHomeTab() {
        loggedIn()
        // Built through a controller rather than open, so the test can later drive this activity's
        // lifecycle by hand.
        val navigation = Robolectric.buildActivity(NavigationActivity::class.java).setup()
        homeTab(navigation.get())

        val activity = open(SetBgActivity::class.java)
        val stores = activity.findViewById<RecyclerView>(R.id.bgListView)
        waitFor { stores.childCount == 2 }
        // View type 1 marks the current store: at first row 0, the logged-in user's store; after
        // the click on row 1 the types become 0 then 1.
        assertEquals(1, stores.adapter!!.getItemViewType(0))
        assertShown("天河旗舰店", "BG001", "越秀体验店", "BG002", root = stores)
        stores.getChildAt(1).performClick()
        assertEquals(listOf(0, 1), (0..1).map { stores.adapter!!.getItemViewType(it) })
        // The chosen store is saved as JSON under "bg", and its id "1002" belongs to the clicked
        // second row.
        assertEquals("1002", Gson().fromJson(spUtil.getSharedPreference("bg", "{}") as String, BgItem::class.java).bgId)

        // Taking the activity through stop and restart makes the home tab show the newly saved
        // store.
        navigation.pause().stop().restart().start().resume()
        val home = homeTab(navigation.get())
        assertEquals("越秀体验店", home.findViewById<TextView>(R.id.bgNameTextView).text)
        assertShown("越秀店", root = home)
    }

    @Test
    fun accountSecurityPageOpens() {
        assertShown("账号安全", root = open(SettingActivity::class.java).findViewById(R.id.settingFrameView))
    }
}
