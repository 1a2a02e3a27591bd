/*
 * Shows a grid of modules fetched from the backend and opens ModuleLevelOneActivity for the tapped
 * one. getModules reads the saved token from SpUtils and sends it in a GET request. On success the
 * response's returnObject becomes a list of ModuleItem that is bound to the RecyclerView as a
 * four-column grid; on failure a ToastDialog is shown, with a sign-out button when the failure
 * text is "Unauthorized". The fetch is started from onActivityCreated, which runs after
 * onCreateView, so the callback can find the inflated view.
 */
package com.peldevia.tzsmart.fragment.dashboard

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.activity.ModuleLevelOneActivity
import com.peldevia.tzsmart.adapter.module.ModuleAdapter
import com.peldevia.tzsmart.adapter.module.SpaceItemDecoration
import com.peldevia.tzsmart.bo.dashboard.ModuleItem
import com.peldevia.tzsmart.bo.http.RSResult
import com.peldevia.tzsmart.bo.http.RsResponse
import com.peldevia.tzsmart.dialog.ToastDialog
import com.peldevia.tzsmart.utils.DensityUtils
import com.peldevia.tzsmart.utils.HttpCallback
import com.peldevia.tzsmart.utils.HttpUtils
import com.peldevia.tzsmart.utils.SpUtils

class DashboardFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the keys written by newInstance; with no arguments both fields stay null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getModules()
    }

    /**
     * 拉取模块
     */
    private fun getModules() {
        val spUtil = SpUtils.StaticParams.getInstance(context!!)
        // The stored token goes into the Authorization header as is, with no scheme prefix added.
        val token = spUtil?.getSharedPreference("token", "") as String

        HttpUtils().obtain()?.get(
            "https://api.backend.example/bs-mobile-set",
            hashMapOf("Authorization" to token, "Accept" to "*/*"),
            hashMapOf(),
            object : HttpCallback<RsResponse>() {
                override fun onFailure(throwable: String) {
                    // Failures are told apart only by their text. An exact "Unauthorized" gets the
                    // re-login dialog whose button runs SignOutListener, and any other text gets a
                    // dialog with no button handler set; `activity ?: return` skips the dialog
                    // once the fragment is detached.
                    if (throwable == "Unauthorized"){
                        val dialog = ToastDialog(
                            activity ?: return,
                            R.style.Dialog,
                            "请求异常",
                            "当前登陆已失效，请重新登陆",
                            R.drawable.network_error
                        )
                        dialog.setPositiveButton("", SignOutListener(spUtil, this@DashboardFragment))
                        dialog.show()
                    }else{
                        val allpageDialog = ToastDialog(
                            activity ?: return,
                            R.style.Dialog,
                            "网络异常",
                            "检查网络设置，尝试重新登录",
                            R.drawable.network_error
                        )
                        allpageDialog.show()
                    }
                }

                override fun onSuccess(result: RsResponse) {
                    if (result.result == RSResult.SUCCESS) {
                        // returnObject arrives untyped, so it is serialized back to JSON and
                        // parsed again with a TypeToken to get a typed List<ModuleItem>.
                        val tempJson = Gson().toJson(result.returnObject)
                        val list = Gson().fromJson<List<ModuleItem>>(
                            tempJson,
                            object : TypeToken<List<ModuleItem>>() {}.type
                        )
                        // An empty list leaves the RecyclerView with no adapter or layout manager,
                        // so nothing is shown.
                        if (list.isNotEmpty()) {
                            val adapter = ModuleAdapter(activity ?: return)
                            // The cast holds because Gson builds an ArrayList when asked for a
                            // List type.
                            adapter.moduleList = list as ArrayList<ModuleItem>
                            adapter.setOnItemClickListener(object : ModuleAdapter.OnItemClickListener{
                                override fun onItemClick(view: View, position: Int) {
                                    Log.i("module",Gson().toJson(list[position].children))
                                   var intent =Intent(activity, ModuleLevelOneActivity::class.java)
                                    // The whole clicked ModuleItem, whose children are logged just
                                    // above, is passed as the "module" extra; putExtra accepts it,
                                    // so it is Serializable or Parcelable.
                                    intent.putExtra("module",list[position])

                                    startActivity(intent)

                                }
                            })
                            view?.findViewById<RecyclerView>(R.id.moduleListView)?.adapter = adapter
                            view?.findViewById<RecyclerView>(R.id.moduleListView)?.layoutManager =
                                GridLayoutManager(activity, 4)//设置网格样式，4列
                            // The 16 dp gap is converted to pixels for the device density, and the
                            // 4 passed with it equals the grid's column count.
                            view?.findViewById<RecyclerView>(R.id.moduleListView)?.addItemDecoration(
                                SpaceItemDecoration(
                                    DensityUtils.dip2px(activity!!, 16f),
                                    4
                                )
                            )
                        }
                    }
                }

            })
    }

    companion object {
        /**
         * Packs both strings into the arguments Bundle under the keys that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            DashboardFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
