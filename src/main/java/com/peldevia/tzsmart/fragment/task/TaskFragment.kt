/*
 * Hosts the task screen. It has three text tabs that swap child pages inside one container, plus a
 * search field and a create button that open dialogs. onCreateView inflates the layout, wires the
 * tabs through bindClickOnView and shows the ready page at once. Each tab switch finds its page by
 * a class-name tag or adds it, hides every other child and shows the chosen one in a single
 * transaction. currentItemId holds the active tab id, so a second click on the same tab does
 * nothing. The search dialog and the option dialog are each created on first use and kept in
 * fields for later clicks.
 */
package com.peldevia.tzsmart.fragment.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.dialog.MissionMoreOptionDialog
import com.peldevia.tzsmart.dialog.TaskCreateDialog
import com.peldevia.tzsmart.dialog.TaskSearchConditionDialog
import com.peldevia.tzsmart.fragment.mission.COLOR_SELECTED
import com.peldevia.tzsmart.fragment.mission.COLOR_UNSELECTED
import com.peldevia.tzsmart.fragment.mission.TaskReadyFragment
import com.peldevia.tzsmart.tzcomponet.TzEditText
import com.peldevia.tzsmart.utils.ClickUtils

/**
 * Bundle keys written by newInstance and read back in onCreate, so both sides must use the same
 * strings.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [TaskFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TaskFragment : Fragment() {
    /**
     * Filled from the arguments in onCreate; stays null when there are no arguments or a key is
     * absent.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Resource id of the active tab; 0 until onCreateView sets it to the ready tab, after which a
     * click on a tab with this id is ignored.
     */
    private var currentItemId: Int = 0
    /**
     * Built on the first create-button click with its listener attached once, then reused on later
     * clicks.
     */
    private var missionMoreOptionDialog: MissionMoreOptionDialog? = null
    /**
     * Created on the first search click and kept, so later clicks show the same dialog instance.
     */
    private var taskSearchConditionDialog: TaskSearchConditionDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView: View = inflater.inflate(R.layout.fragment_task, container, false)

        ///////////////////////////////////////////////// tab ////////////////////////////////////////////////////////////////////////////
        val searchView = rootView.findViewById<TzEditText>(R.id.searchView)
        // Uses the host activity as the context for the drawable, so the fragment must be attached
        // when the view is built.
        searchView.setHintDrawableLeft(ContextCompat.getDrawable(activity!!, R.drawable.search))

        var tabList = ArrayList<TextView>()
        tabList.add(rootView.findViewById<TextView>(R.id.readyTextView))
        tabList.add(rootView.findViewById<TextView>(R.id.doneTextView))
        tabList.add(rootView.findViewById<TextView>(R.id.launchedTextView))
        // Every handler gets the whole list so that one click can recolour all three tabs.
        bindClickOnView(tabList)

        // Builds the initial state, with the ready page visible before any tab is clicked.
        var fragmentTransaction = childFragmentManager.beginTransaction()

        // Looking up the class-name tag first lets a child the manager already holds, such as one
        // restored after recreation, be reused instead of added a second time.
        var fragment = childFragmentManager.findFragmentByTag(TaskReadyFragment::class.java.name)
        if (null == fragment) {
            fragment = TaskReadyFragment::class.java.newInstance()
            fragmentTransaction.add(
                R.id.frameMissionPage,
                fragment,
                TaskReadyFragment::class.java.name
            )
        }

        // Every other child is hidden so that only one page is visible in frameMissionPage.
        childFragmentManager.fragments.filter {
            it != fragment
        }.forEach { opFrag ->
            fragmentTransaction.hide(opFrag)
        }
        fragment?.let {
            fragmentTransaction.show(it)
        }

        // commit() is asynchronous and the transaction runs later on the main thread.
        fragmentTransaction.commit()

        // Matches the page shown above, so a click on the ready tab is ignored. Tab colours are
        // not set here, so they keep the layout's colours until the first switch.
        currentItemId = R.id.readyTextView
        // The field acts as a button: focusing it does not raise the keyboard, and a click opens
        // the search-condition dialog instead.
        rootView.findViewById<TzEditText>(R.id.searchView).showSoftInputOnFocus = false
        rootView.findViewById<TzEditText>(R.id.searchView).setOnClickListener {
            if (ClickUtils.isNotFastClick()) {
                if (null == taskSearchConditionDialog) {
                    taskSearchConditionDialog = TaskSearchConditionDialog()
                }
                taskSearchConditionDialog?.apply {
                    // Shown through this fragment's own fragmentManager, not childFragmentManager,
                    // under the tag "dialog".
                    show(this@TaskFragment.fragmentManager, "dialog")
                }
            }
        }

        rootView.findViewById<ImageView>(R.id.createTaskImgView).setOnClickListener {
            if (ClickUtils.isNotFastClick()) {
                if (null == missionMoreOptionDialog) {
                    // Title, list type and listener are set only on this first creation, and every
                    // later click reuses this configured instance.
                    missionMoreOptionDialog = MissionMoreOptionDialog()
                    missionMoreOptionDialog?.apply {
                        title = "选择任务流程"
                        type = "list"
                        //监听选择的结果
                        setOnOkClickListener(object :
                            MissionMoreOptionDialog.OnOkClickListener {
                            // On confirm, a new TaskCreateDialog opens, titled with the chosen
                            // item's name, under the tag "2". selectedValue must be non-null here
                            // or the !! throws.
                            override fun OnOkClick(title: String, editableValue: String?, selectedValue: MissionMoreOptionDialog.SelectItem?) {
                                TaskCreateDialog().apply {
                                    this.title = selectedValue!!.name
                                    this.show(this@TaskFragment.fragmentManager, "2")
                                }
                            }
                        })
                    }
                }
                // Runs on every accepted click, whether or not the dialog was just created, under
                // the tag "1".
                missionMoreOptionDialog?.show(fragmentManager, "1")
            }
        }

        return rootView
    }

    /**
     * Each handler returns early if its tab is already current. Otherwise it stores the new id,
     * colours the clicked tab COLOR_SELECTED and the rest COLOR_UNSELECTED, then swaps the page.
     * Example: with ready active, clicking done colours done selected and the other two
     * unselected, then finds or adds TaskDoneFragment and hides the ready page.
     */
    private fun bindClickOnView(tabList: ArrayList<TextView>) {
        for (menu in tabList) {
            menu.setOnClickListener { item ->
                if (currentItemId == item.id) {
                    return@setOnClickListener
                }
                currentItemId = item.id
                tabList.filter {
                    it == item
                }.forEach {
                    it.setTextColor(COLOR_SELECTED)
                }
                tabList.filter {
                    it != item
                }.forEach {
                    it.setTextColor(COLOR_UNSELECTED)
                }
                // The three branches repeat the same find-or-add, hide-others, show steps and
                // differ only in the child class, whose name doubles as the tag. An id not listed
                // here changes colours but no page.
                when (item.id) {
                    R.id.readyTextView -> {
                        var fragmentTransaction = childFragmentManager.beginTransaction()

                        var fragment = childFragmentManager.findFragmentByTag(TaskReadyFragment::class.java.name)
                        if (null == fragment) {
                            fragment = TaskReadyFragment::class.java.newInstance()
                            fragmentTransaction.add(
                                R.id.frameMissionPage,
                                fragment,
                                TaskReadyFragment::class.java.name
                            )
                        }

                        childFragmentManager.fragments.filter {
                            it != fragment
                        }.forEach { opFrag ->
                            fragmentTransaction.hide(opFrag)
                        }
                        fragment?.let {
                            fragmentTransaction.show(it)
                        }

                        fragmentTransaction.commit()
                    }
                    // The first visit adds TaskDoneFragment, and later visits find it by tag and
                    // only toggle visibility, so the page instance is kept across switches.
                    R.id.doneTextView -> {
                        var fragmentTransaction = childFragmentManager.beginTransaction()

                        var fragment = childFragmentManager.findFragmentByTag(TaskDoneFragment::class.java.name)
                        if (null == fragment) {
                            fragment = TaskDoneFragment::class.java.newInstance()
                            fragmentTransaction.add(
                                R.id.frameMissionPage,
                                fragment,
                                TaskDoneFragment::class.java.name
                            )
                        }

                        childFragmentManager.fragments.filter {
                            it != fragment
                        }.forEach { opFrag ->
                            fragmentTransaction.hide(opFrag)
                        }
                        fragment?.let {
                            fragmentTransaction.show(it)
                        }

                        fragmentTransaction.commit()
                    }
                    // Same pattern for the launched page. Its tag also keeps it apart from the
                    // other two pages.
                    R.id.launchedTextView -> {
                        var fragmentTransaction = childFragmentManager.beginTransaction()

                        var fragment = childFragmentManager.findFragmentByTag(TaskLaunchedFragment::class.java.name)
                        if (null == fragment) {
                            fragment = TaskLaunchedFragment::class.java.newInstance()
                            fragmentTransaction.add(
                                R.id.frameMissionPage,
                                fragment,
                                TaskLaunchedFragment::class.java.name
                            )
                        }

                        childFragmentManager.fragments.filter {
                            it != fragment
                        }.forEach { opFrag ->
                            fragmentTransaction.hide(opFrag)
                        }
                        fragment?.let {
                            fragmentTransaction.show(it)
                        }

                        fragmentTransaction.commit()
                    }
                }
            }
        }
    }

    /**
     * newInstance puts both strings into the arguments Bundle that onCreate reads. Passing them as
     * arguments lets them survive when the system recreates the fragment.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment TaskFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            TaskFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
