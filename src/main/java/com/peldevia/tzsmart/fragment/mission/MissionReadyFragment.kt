/*
 * Shows a grouped, sticky-header list of missions built from fixed data in code: one group of five
 * items and one of six. Each MissionGroup holds a name and its MissionItem children.
 * MissionAdapter renders the groups into the RecyclerView, and a child click opens
 * MissionInfoActivity. Pull-to-refresh only shows the spinner for half a second, and no network
 * call or argument value feeds the list.
 */
package com.peldevia.tzsmart.fragment.mission

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.activity.MissionInfoActivity
import com.peldevia.tzsmart.adapter.mission.MissionAdapter
import com.peldevia.tzsmart.bo.mission.MissionGroup
import com.peldevia.tzsmart.bo.mission.MissionItem
import com.peldevia.tzsmart.tzcomponet.TzSwipeRefreshLayout
import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 任务准备Fragment
 *
 */
class MissionReadyFragment : Fragment() {
    /**
     * Filled from the arguments Bundle in onCreate; null when the fragment is created without
     * newInstance or without those keys.
     */
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_mission_ready, container, false)
        // The data is built fresh on every onCreateView, so recreating the view after it is
        // destroyed rebuilds the same two groups from scratch.
        var missionGroupList = ArrayList<MissionGroup>()
        var missionGroup = MissionGroup()
        missionGroup.groupName = "今天"
        missionGroup.children = ArrayList<MissionItem>()
        missionGroup.children.add(MissionItem("测试"))
        missionGroup.children.add(MissionItem("测试"))
        missionGroup.children.add(MissionItem("测试"))
        missionGroup.children.add(MissionItem("测试"))
        missionGroup.children.add(MissionItem("测试"))
        missionGroupList.add(missionGroup)

        // Added after the first group, so it sits second in missionGroupList.
        val futureMissionGroup = MissionGroup()
        futureMissionGroup.groupName = "未来7天"
        futureMissionGroup.children = ArrayList<MissionItem>()
        futureMissionGroup.children.add(MissionItem("测试"))
        futureMissionGroup.children.add(MissionItem("测试2"))
        futureMissionGroup.children.add(MissionItem("测试3"))
        futureMissionGroup.children.add(MissionItem("测试2"))
        futureMissionGroup.children.add(MissionItem("测试2"))
        futureMissionGroup.children.add(MissionItem("测试2"))
        missionGroupList.add(futureMissionGroup)

        val adapter = MissionAdapter(activity)
        // The list is set before the adapter is attached to the RecyclerView below, so the first
        // layout pass already sees both groups.
        adapter.missionGroupList = missionGroupList
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            // groupPosition and childPosition are not passed on, so every child opens the same
            // MissionInfoActivity with no extras.
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                val intent = Intent(activity, MissionInfoActivity::class.java)
                startActivity(intent)
            }
        })

        var stickyHeaderLayout = v.findViewById<StickyHeaderLayout>(R.id.missionStickyLayout)
        // Keeps the current group's header pinned at the top while its children scroll beneath it.
        stickyHeaderLayout.setSticky(true)
        var tzSwipeRefreshLayout = v.findViewById<TzSwipeRefreshLayout>(R.id.missionListRefresh)
        // The refresh spinner cycles through these four system colors while it is shown.
        tzSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light)
        // 设置下拉刷新监听器
        tzSwipeRefreshLayout.setOnRefreshListener {
            // Handler() binds to the looper of the thread running the listener, the main thread
            // here, so the callback can touch views. After 500 ms it clears the refreshing state
            // without reloading or changing any data.
            Handler().postDelayed(Runnable {
                // 500毫秒后结束刷新
                v.findViewById<TzSwipeRefreshLayout>(R.id.missionListRefresh).setRefreshing(false)
            }, 500)
        }

        var missionListView = v.findViewById<RecyclerView>(R.id.missionListView)
        missionListView.adapter = adapter
        // Without a layout manager the RecyclerView lays out nothing; this one places the rows in
        // a vertical list.
        missionListView.layoutManager = LinearLayoutManager(activity)
        return v
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MissionReadyFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                MissionReadyFragment().apply {
                    // Values go into the arguments Bundle so they survive recreation and are read
                    // back in onCreate.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
