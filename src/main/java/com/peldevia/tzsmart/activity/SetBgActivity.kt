/*
 * Lists the user's stores and saves the tapped one as the current store. The adapter is attached
 * empty and filled when the bg-list answer arrives. The store saved under "bg" when the page
 * opened is marked selected by matching bgId. The request sends the saved token as Authorization,
 * and a failed request shows a network-error dialog.
 */
package com.peldevia.tzsmart.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.adapter.login.BgAdapter
import com.peldevia.tzsmart.bo.bg.BgItem
import com.peldevia.tzsmart.dialog.ToastDialog
import com.peldevia.tzsmart.ext.setStatusBar
import com.peldevia.tzsmart.utils.HttpCallback
import com.peldevia.tzsmart.utils.HttpUtils
import com.peldevia.tzsmart.utils.SpUtils

/**
 * The user's stores; a tap saves that store as "bg", the one the home tab shows.
 */
class SetBgActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_bg)

        setStatusBar(this, R.id.setBgPage)
        findViewById<ImageView>(R.id.backImgView).setOnClickListener { finish() }

        val spUtil = SpUtils.getInstance(this)
        val token = spUtil?.getSharedPreference("token", "") as String
        // Read once, here; with nothing saved, "{}" gives a BgItem whose bgId is null.
        val chosen = Gson().fromJson(spUtil.getSharedPreference("bg", "{}") as String, BgItem::class.java)

        val adapter = BgAdapter(this)
        adapter.setOnItemClickListener(object : BgAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Only saves the JSON of the tapped item; the page stays open and the list is not
                // redrawn.
                spUtil.put("bg", Gson().toJson(adapter.bgList[position]))
            }
        })
        findViewById<RecyclerView>(R.id.bgListView).adapter = adapter
        findViewById<RecyclerView>(R.id.bgListView).layoutManager = LinearLayoutManager(this)

        HttpUtils().obtain()?.get("https://api.backend.example/bg-list",
            hashMapOf("Authorization" to token, "Accept" to "*/*"),
            hashMapOf(),
            object : HttpCallback<JsonObject>() {
                override fun onSuccess(result: JsonObject) {
                    // Other codes leave the list empty without any message.
                    if (result.get("code").asString == "10000") {
                        // A TypeToken carries the element type, which a plain class literal would
                        // lose to erasure.
                        val list = Gson().fromJson<ArrayList<BgItem>>(result.get("data"), object : TypeToken<ArrayList<BgItem>>() {}.type)
                        list.forEach { it.selected = it.bgId == chosen.bgId }
                        adapter.bgList = list
                        // The whole list is replaced, so every row is redrawn.
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onFailure(error: String?) {
                    ToastDialog(this@SetBgActivity, R.style.Dialog, "网络异常", "检查网络设置，尝试重新登录", R.drawable.network_error).show()
                }
            })
    }
}
