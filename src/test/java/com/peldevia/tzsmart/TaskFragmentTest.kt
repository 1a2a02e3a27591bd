/*
 * Checks the task tab. taskTab logs in, opens navigation, selects the tab and returns its view;
 * dialog looks up a dialog fragment by tag and gives null when it is gone; and tap clicks and then
 * lets pending work run. The first test covers the three tabs, the search-conditions dialog and
 * the create flow from process choice to create dialog. The second fills each search condition and
 * checks the row text it produces.
 */
package com.peldevia.tzsmart

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peldevia.tzsmart.activity.NavigationActivity
import com.peldevia.tzsmart.fragment.mission.COLOR_SELECTED
import com.peldevia.tzsmart.fragment.mission.COLOR_UNSELECTED
import com.peldevia.tzsmart.fragment.mission.TaskReadyFragment
import com.peldevia.tzsmart.fragment.task.TaskDoneFragment
import com.peldevia.tzsmart.fragment.task.TaskFragment
import com.peldevia.tzsmart.fragment.task.TaskLaunchedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class TaskFragmentTest : AppTest() {
    private lateinit var activity: NavigationActivity

    private fun taskTab(): View {
        loggedIn()
        activity = open(NavigationActivity::class.java)
        waitFor { activity.findViewById<View>(R.id.navigation) != null }
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_task
        later()
        return activity.supportFragmentManager.findFragmentByTag(TaskFragment::class.java.name)!!.view!!
    }

    /**
     * The nullable cast gives null for a missing tag, so closed dialogs can be checked with
     * assertNull.
     */
    private fun dialog(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun tap(view: View) {
        view.performClick()
        later()
    }

    @Test
    fun tabsSwitchPagesAndCreateOpensTheChosenProcess() {
        val page = taskTab()
        val tabs = listOf(R.id.readyTextView, R.id.doneTextView, R.id.launchedTextView).map { page.findViewById<TextView>(it) }
        val pages = listOf(TaskReadyFragment::class.java, TaskDoneFragment::class.java, TaskLaunchedFragment::class.java)
        val task = activity.supportFragmentManager.findFragmentByTag(TaskFragment::class.java.name)!!
        // The order 2, 0, 1 makes each tap move away from a different tab.
        for (i in listOf(2, 0, 1)) {
            tap(tabs[i])
            tabs.forEachIndexed { j, tab -> assertEquals(if (i == j) COLOR_SELECTED else COLOR_UNSELECTED, tab.currentTextColor) }
            // A page not yet added counts as hidden through ?: true, so only the selected page
            // must exist and be shown.
            pages.forEachIndexed { j, cls -> assertEquals(i != j, task.childFragmentManager.findFragmentByTag(cls.name)?.isHidden ?: true) }
        }
        assertShown("已办", root = task.childFragmentManager.findFragmentByTag(TaskDoneFragment::class.java.name)!!.view!!)

        tap(page.findViewById(R.id.searchView))
        assertShown("开始日期", "结束日期", root = dialog("dialog")!!.view!!)

        tap(page.findViewById(R.id.createTaskImgView))
        val options = dialog("1")!!.view!!
        assertShown("选择任务流程", "myProcess v1.0", "新店开户流程", root = options)
        val rows = options.findViewById<RecyclerView>(R.id.optionList)
        tap(rows.getChildAt(1))
        val colors = (0..2).map { rows.getChildAt(it).findViewById<TextView>(R.id.optionTitleTextView).currentTextColor }
        // Only the tapped row turns blue; the rows on either side stay dark.
        assertEquals(listOf(R.color.colorDark, R.color.colorBlue, R.color.colorDark).map { ContextCompat.getColor(activity, it) }, colors)
        tap(options.findViewById(R.id.confirmTextView))
        assertNull(dialog("1"))
        // Confirming closes the options dialog "1" and opens the create dialog "2" for the chosen
        // process, 新店开户流程.
        val create = dialog("2")!!
        assertShown("新店开户流程", root = create.view!!)
        tap(create.view!!.findViewById(R.id.closeImgView))
        assertNull(dialog("2"))
    }

    @Test
    fun searchConditionsSetTheirRowsAndActivateSearch() {
        val conditions = taskTab().findViewById<View>(R.id.searchView).let { tap(it); dialog("dialog")!!.view!! }
        val search = conditions.findViewById<Button>(R.id.searchButton)
        fun keyword(text: String) {
            tap(conditions.findViewById(R.id.keyLayout))
            val keyDialog = dialog("1")!!.view!!
            assertShown("关键字", root = keyDialog)
            keyDialog.findViewById<EditText>(R.id.content).setText(text)
            tap(keyDialog.findViewById(R.id.confirmTextView))
        }
        keyword("")
        // An empty keyword counts as none: the dialog still shows "未输入" and "请设置条件" instead of the
        // "搜索" that a real keyword brings.
        assertShown("已选择", "未输入", "请设置条件", root = conditions)
        keyword("门店")
        assertShown("门店", "搜索", root = conditions)
        // Once a keyword is set, its text takes colorDark.
        assertEquals(ContextCompat.getColor(activity, R.color.colorDark), conditions.findViewById<TextView>(R.id.keyContentTextView).currentTextColor)

        for ((row, text) in listOf(R.id.beginTimeLayout to R.id.begindateTextView, R.id.endTimeLayout to R.id.enddateTextView)) {
            tap(conditions.findViewById(row))
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // Picker months count from zero, so 11 is the twelfth month, shown below as "12"; the
            // begin row gets day 5 and the end row day 24.
            picker.updateDate(2026, 11, if (row == R.id.beginTimeLayout) 5 else 24)
            tap(picker.getButton(DialogInterface.BUTTON_POSITIVE))
        }
        assertShown("2026-12-05", "2026-12-24", root = conditions)

        tap(conditions.findViewById(R.id.processLayout))
        val processes = dialog("1")!!.view!!
        assertShown("请选择流程", root = processes)
        // Row 2 is the process "基于Mermaid的甘特图", which the conditions show as chosen after
        // confirming.
        tap(processes.findViewById<RecyclerView>(R.id.optionList).getChildAt(2))
        tap(processes.findViewById(R.id.confirmTextView))
        assertShown("已选择", "基于Mermaid的甘特图", root = conditions)
    }
}
