/*
 * Hosts the task fragment without a login and checks its older pages. Tapping "done" recolours the
 * three tabs, the ready list shows its sample rows and opens task detail, and the more icon opens
 * a dialog fragment tagged "1".
 */
package com.peldevia.tzsmart

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.peldevia.tzsmart.activity.MissionInfoActivity
import com.peldevia.tzsmart.fragment.mission.COLOR_SELECTED
import com.peldevia.tzsmart.fragment.mission.COLOR_UNSELECTED
import com.peldevia.tzsmart.fragment.mission.MissionFragment
import com.peldevia.tzsmart.fragment.mission.MissionReadyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class MissionFragmentTest : AppTest() {
    @Test
    fun olderTaskPageOpensItsSampleRowsAndTaskDetail() {
        val fragment = MissionFragment()
        val host = host(fragment)
        later()
        val page = fragment.view!!
        page.findViewById<TextView>(R.id.doneTextView).performClick()
        // Only the tapped tab, the middle of the three, takes COLOR_SELECTED.
        assertEquals(listOf(COLOR_UNSELECTED, COLOR_SELECTED, COLOR_UNSELECTED),
            listOf(R.id.readyTextView, R.id.doneTextView, R.id.launchedTextView).map { page.findViewById<TextView>(it).currentTextColor })

        // The ready page lives in the fragment's child manager under its class name, not in the
        // host's manager.
        val ready = fragment.childFragmentManager.findFragmentByTag(MissionReadyFragment::class.java.name)!!
        val list = ready.view!!.findViewById<RecyclerView>(R.id.missionListView)
        assertShown("今天", "5", "测试", root = list)
        list.getChildAt(1).performClick()
        started(host, MissionInfoActivity::class.java)
        assertShown("任务详情", root = open(MissionInfoActivity::class.java).findViewById(R.id.missionInfoFrameView))

        page.findViewById<android.view.View>(R.id.missionMoreImgView).performClick()
        later()
        // The dialog is looked up in the host activity's manager, and a non-null view shows it was
        // built.
        assertNotNull((host.supportFragmentManager.findFragmentByTag("1") as DialogFragment).view)
    }
}
