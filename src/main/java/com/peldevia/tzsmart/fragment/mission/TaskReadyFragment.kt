/*
 * Shows the current user's ready tasks in the same grouped, sticky-header list, filled from a
 * server request instead of fixed data. onCreate obtains the SpUtils instance, and onCreateView
 * builds an empty adapter, wires clicks and pull-to-refresh, attaches the adapter and then calls
 * getReadyList. getReadyList reads the stored token and user info and requests the task list. A
 * successful reply swaps the adapter's groups and redraws; a failed one shows a network error
 * dialog.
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
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.activity.MissionInfoActivity
import com.peldevia.tzsmart.adapter.mission.MissionAdapter
import com.peldevia.tzsmart.bo.mission.MissionGroup
import com.peldevia.tzsmart.bo.user.UserInfo
import com.peldevia.tzsmart.dialog.ToastDialog
import com.peldevia.tzsmart.tzcomponet.TzSwipeRefreshLayout
import com.peldevia.tzsmart.utils.HttpCallback
import com.peldevia.tzsmart.utils.HttpUtils
import com.peldevia.tzsmart.utils.SpUtils
import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 任务准备Fragment
 *
 */
class TaskReadyFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onCreate, so onCreateView and getReadyList, which run afterwards, can read
     * preferences through it.
     */
    private var spUtil: SpUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
        // context!! holds here because a fragment is attached to its host before onCreate runs.
        this.spUtil = SpUtils.getInstance(this.context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_task_ready, container, false)
        // Starts empty; the list shows nothing until the request in getReadyList succeeds.
        var missionGroupList = ArrayList<MissionGroup>()
        var taskAdapter = MissionAdapter(activity)
        taskAdapter.missionGroupList = missionGroupList
        // Clicks go through MissionAdapter's own listener interface. The positions are ignored,
        // and every item opens MissionInfoActivity with no extras.
        taskAdapter.setOnItemClickListener(object : MissionAdapter.OnItemClickListener {
            override fun onItemClick(view: View, groupPosition: Int, childPosition: Int) {
                val intent = Intent(activity, MissionInfoActivity::class.java)
                startActivity(intent)
            }
        })

        var stickyHeaderLayout = v.findViewById<StickyHeaderLayout>(R.id.missionStickyLayout)
        stickyHeaderLayout.setSticky(true)
        var tzSwipeRefreshLayout = v.findViewById<TzSwipeRefreshLayout>(R.id.missionListRefresh)
        tzSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light)
        // 设置下拉刷新监听器
        tzSwipeRefreshLayout.setOnRefreshListener {
            // Ends the spinner after 500 ms without calling getReadyList again, so a pull does not
            // refetch tasks.
            Handler().postDelayed(Runnable {
                // 500毫秒后结束刷新
                v.findViewById<TzSwipeRefreshLayout>(R.id.missionListRefresh).setRefreshing(false)
            }, 500)
        }

        var missionListView = v.findViewById<RecyclerView>(R.id.missionListView)
        missionListView.adapter = taskAdapter
        missionListView.layoutManager = LinearLayoutManager(activity)
        // Called after the adapter is attached, so notifyDataSetChanged in the success callback
        // redraws the visible list.
        getReadyList(taskAdapter)
        return v
    }

    /**
     * Builds the request from two stored preferences: "taskToken" (default empty) and "userInfo",
     * a JSON string defaulting to "{}". With "{}", Gson returns a UserInfo whose fields keep their
     * defaults.
     */
    fun getReadyList(taskAdapter: MissionAdapter){
        var token = this.spUtil?.getSharedPreference("taskToken", "") as String
        var gson = Gson()
        var userInfoStr = this.spUtil?.getSharedPreference("userInfo", "{}") as String
        var userInfoObj: UserInfo = gson.fromJson(userInfoStr, UserInfo::class.java)
        // If obtain() returns null, no request is sent and the list stays as it is.
        var instance = HttpUtils().obtain()
        if (instance != null){
            instance.get("https://tasks.example/api/task/myTasks?userId=" + userInfoObj.personId + "&token="+ token, object : HttpCallback<JsonObject>(){
                override fun onSuccess(result: JsonObject) {
                    // When "success" is false, nothing changes and no dialog appears; only
                    // onFailure shows the error dialog.
                    if(result.get("success").asBoolean){
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<MissionGroup>, which erasure would otherwise drop, so Gson
                        // builds MissionGroup elements. The old list is replaced, not merged.
                        taskAdapter.missionGroupList = gson.fromJson(result.get("data"), object : TypeToken<ArrayList<MissionGroup>>() {}.type)
                        taskAdapter.notifyDataSetChanged()
                    }
                }

                override fun onFailure(throwable: String?) {
                    // If the fragment is no longer attached, activity is null and ?: return leaves
                    // onFailure without a dialog. The failure text is not shown; only a fixed
                    // title, message and icon are.
                    val dialog = ToastDialog(this@TaskReadyFragment.activity ?: return, R.style.Dialog, "网络异常", "检查网络设置，尝试重新登录", R.drawable.network_error)
                    dialog.show()
                }
            })
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment TaskReadyFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                TaskReadyFragment().apply {
                    // Values go into the arguments Bundle so they survive recreation and are read
                    // back in onCreate.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
