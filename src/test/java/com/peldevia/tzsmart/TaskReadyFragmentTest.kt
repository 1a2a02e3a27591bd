/*
 * Hosts the ready-task list fragment for a logged-in user, and readyList waits for its rows. The
 * tests check tasks grouped by time with their counts, that a row opens task detail, and that a
 * refresh ends its spinner. They also check that a second user sees only their own tasks and the
 * network-error path.
 */
package com.peldevia.tzsmart

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peldevia.tzsmart.activity.MissionInfoActivity
import com.peldevia.tzsmart.fragment.mission.TaskReadyFragment
import com.peldevia.tzsmart.tzcomponet.TzSwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class TaskReadyFragmentTest : AppTest() {
    private fun readyList(fragment: TaskReadyFragment): RecyclerView {
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.missionListView)
        waitFor { list.childCount > 0 }
        return list
    }

    @Test
    fun showsTheUsersTasksByGroupOpensOneAndRefreshes() {
        loggedIn()
        val fragment = TaskReadyFragment()
        val host = host(fragment)
        val list = readyList(fragment)
        assertShown("今天", "2", "提交销售日报", "巡店检查", "未来7天", "1", "盘点库存", "以后", "季度总结", root = list)

        list.getChildAt(1).performClick()
        started(host, MissionInfoActivity::class.java)

        val refresh = fragment.view!!.findViewById<TzSwipeRefreshLayout>(R.id.missionListRefresh)
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        later()
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun anotherUserSeesOnlyOwnTasksAndFailureShowsNetworkError() {
        loggedIn("lina", "654321")
        val list = readyList(TaskReadyFragment().also { host(it) })
        assertShown("培训新员工", "整理陈列", root = list)
        assertEquals(4, list.adapter!!.itemCount)

        stopServerNow()
        host(TaskReadyFragment())
        waitForDialog("网络异常")
        val gone = TaskReadyFragment()
        // Removed right after hosting, so the failing request comes back to a fragment that is
        // gone; no assertion follows, and the run must simply not break.
        host(gone).supportFragmentManager.beginTransaction().remove(gone).commitNow()
        settle()
    }
}
