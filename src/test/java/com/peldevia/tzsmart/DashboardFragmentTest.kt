/*
 * Checks the dashboard against the local server that AppTest starts. It covers the module grid
 * after signing in, a sign-out offer when the saved token is no longer known, and a network-error
 * dialog once the server is down.
 */
package com.peldevia.tzsmart

import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevia.tzsmart.activity.LoginActivity
import com.peldevia.tzsmart.activity.ModuleLevelOneActivity
import com.peldevia.tzsmart.activity.NavigationActivity
import com.peldevia.tzsmart.bo.dashboard.ModuleItem
import com.peldevia.tzsmart.fragment.dashboard.DashboardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class DashboardFragmentTest : AppTest() {
    @Test
    fun showsTheUsersModulesWithIconsAndOpensLevelOne() {
        loggedIn()
        val activity = open(NavigationActivity::class.java)
        val grid = moduleGrid(activity)
        // Four columns a row, holding the three modules that the server's data gives this user.
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(3, grid.adapter!!.itemCount)
        assertShown("报表中心", "任务管理", "消息通知", root = grid)
        // Icons arrive from the network after the titles, so the test waits for the first one.
        waitFor { grid.getChildAt(0).findViewById<ImageView>(R.id.moduleImgView).drawable != null }

        grid.getChildAt(0).performClick()
        // The tapped module reaches ModuleLevelOneActivity as the Serializable extra "module".
        val module = started(activity, ModuleLevelOneActivity::class.java).getSerializableExtra("module") as ModuleItem
        assertEquals("报表中心", module.name)
    }

    @Test
    fun staleSavedLoginBuildsTheShellAndOffersSignOut() {
        loggedIn()
        stopServerNow()
        startServer() // a restarted server no longer knows the saved token
        val activity = open(NavigationActivity::class.java)
        waitForDialog("请求异常", "当前登陆已失效，请重新登陆")
        assertNotNull(activity.findViewById(R.id.navigation))

        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.positiveButton).performClick()
        // Reading back the default "" for each key shows that the sign-out removed it.
        listOf("token", "taskToken", "userInfo", "bg").forEach { assertEquals(it, "", spUtil.getSharedPreference(it, "")) }
        started(activity, LoginActivity::class.java)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dropsModulesAfterThePageIsGoneAndOtherFailureShowsNetworkError() {
        loggedIn()
        val gone = DashboardFragment()
        // The fragment is removed before its answers arrive; settle lets them land, and the test
        // goes on only if those late answers do no harm.
        host(gone).supportFragmentManager.beginTransaction().remove(gone).commitNow()
        settle()

        stopServerNow()
        host(DashboardFragment())
        waitForDialog("网络异常")
    }
}
