/*
 * Builds the profile page. On every resume it reads the saved store and user JSON from SpUtils,
 * shows the nickname and store name, and rebuilds a RecyclerView list of three groups with one
 * option each. Taps are routed by group name or option name to SettingActivity, SetBgActivity or a
 * privacy dialog. The adapter and list are recreated on each onResume rather than updated, so
 * values saved elsewhere, such as a newly chosen store, show on return.
 */
package com.peldevia.tzsmart.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.activity.SetBgActivity
import com.peldevia.tzsmart.activity.SettingActivity
import com.peldevia.tzsmart.adapter.home.HomeOptionAdapter
import com.peldevia.tzsmart.bo.bg.BgItem
import com.peldevia.tzsmart.bo.home.HomeOptionGroup
import com.peldevia.tzsmart.bo.home.HomeOptionItem
import com.peldevia.tzsmart.bo.user.UserInfo
import com.peldevia.tzsmart.dialog.UserDialog
import com.peldevia.tzsmart.utils.SpUtils

import java.util.ArrayList

/**
 * A simple [Fragment] subclass.
 * Use the [HomeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class HomeFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var spUtil: SpUtils? = null // 用来管理token等持久化数据


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Absent arguments leave both fields null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Runs after onCreateView, so view is non-null for the synchronous lookups in getUserInfo, and
     * again on returning from SetBgActivity, so the newly chosen store shows.
     */
    override fun onResume() {
        super.onResume()
        getUserInfo()
    }

    /**
     * 加载用户信息，初始化设置页
     */
    private fun getUserInfo() {
        // The SpUtils instance is fetched again on every call and stored in the field.
        spUtil = SpUtils.StaticParams.getInstance(context!!)

        // A missing "bg" or "userInfo" entry falls back to "{}", which Gson parses into an object
        // with no fields set from JSON instead of failing.
        val bgInfo: BgItem = Gson().fromJson(
            spUtil?.getSharedPreference("bg", "{}") as String,
            BgItem::class.java
        )
        val userInfo: UserInfo = Gson().fromJson(
            spUtil?.getSharedPreference("userInfo", "{}") as String,
            UserInfo::class.java
        )
        // The store fields are copied onto userInfo, but only bgKnownAs is read again below, as
        // the first group's item text.
        userInfo.bgNo = bgInfo.bgNo
        userInfo.bgName = bgInfo.bgName
        userInfo.bgId = bgInfo.bgId
        userInfo.bgKnownAs = bgInfo.knownAs

        view?.findViewById<TextView>(R.id.nicknameTextView)?.text = userInfo.nickname // 昵称
        // The store name is taken straight from bgInfo, not from the field copied onto userInfo.
        view?.findViewById<TextView>(R.id.bgNameTextView)?.text = bgInfo.bgName // 店铺名称
        // A new adapter is built on each call, so the previous list and click handler are dropped.
        val adapter = HomeOptionAdapter(activity!!)
        val homeOptionGroupList = ArrayList<HomeOptionGroup>()

        // 首页列表（一级）
        val group1 = HomeOptionGroup()
        // Group names double as match keys in the click handler below, so renaming this one
        // changes which taps open SetBgActivity.
        group1.groupName = "企业"
        val groupOptionList1 = ArrayList<HomeOptionItem>()

        // With no store saved, bgKnownAs is null and the item's text is left empty.
        val storeInfoItem = HomeOptionItem(userInfo.bgKnownAs ?: "")
        storeInfoItem.imgId = R.drawable.home_store
        groupOptionList1.add(storeInfoItem)
        group1.children = groupOptionList1
        homeOptionGroupList.add(group1)

        // 首页列表（二级）
        val group2 = HomeOptionGroup()
        group2.groupName = "设置"
        val groupOptionList2 = ArrayList<HomeOptionItem>()

        // This option name is the key the click handler compares to open SettingActivity.
        val accountInfoItem = HomeOptionItem("账号安全")
        accountInfoItem.remark = "修改密码、设置指纹登录。"
        accountInfoItem.imgId = R.drawable.home_set
        groupOptionList2.add(accountInfoItem)

        group2.children = groupOptionList2
        homeOptionGroupList.add(group2)

        val group3 = HomeOptionGroup()
        group3.groupName = "关于"
        val groupOptionList3 = ArrayList<HomeOptionItem>()

        // This option name is the key the click handler compares to show the privacy dialog.
        val privacyItem = HomeOptionItem("隐私协议")
        privacyItem.imgId = R.drawable.home_store
        groupOptionList3.add(privacyItem)
        group3.children = groupOptionList3
        homeOptionGroupList.add(group3)

        adapter.homeOptionGroupList = homeOptionGroupList
        adapter.setOnChildClickListener { parent, v, groupPosition, childPosition ->
            if (homeOptionGroupList[groupPosition].children[childPosition].optionName == "账号安全") {
                // 跳转到账号安全界面
                startActivity(Intent(activity, SettingActivity::class.java))
            }
            // Any child of the first group opens SetBgActivity, matched by group name, while the
            // other two checks match by option name; the three checks are separate ifs, not
            // else-branches, so each one is tested on every tap.
            if (homeOptionGroupList[groupPosition].groupName == "企业") {
                // 跳转到变更店铺
                startActivity(Intent(activity, SetBgActivity::class.java))
            }
            if (homeOptionGroupList[groupPosition].children[childPosition].optionName == "隐私协议") {
                // The dialog uses the fullscreen style and, with the next line, ignores taps
                // outside it.
                val userDialog = UserDialog(activity!!, R.style.Dialog_Fullscreen, "提示", "感谢您信任并使用")
                userDialog.setCanceledOnTouchOutside(false)
                userDialog.setPositiveButton("确定", object : UserDialog.OnPositiveListener {
                    override fun onPositiveClick() {
                    }
                })
                userDialog.setNegativeButton("关闭", object : UserDialog.OnNegativeListener {
                    override fun onNegativeClick() {}
                })
                userDialog.show()
            }
        }
        // The adapter and a vertical LinearLayoutManager are set again on every resume, replacing
        // the previous ones.
        view?.findViewById<RecyclerView>(R.id.homeOptionListView)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.homeOptionListView)
            ?.setLayoutManager(LinearLayoutManager(activity))
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment HomeFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomeFragment().apply {
                // Stores both strings under the keys that onCreate reads back.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
