/*
 * Bottom-sheet dialog that lists people the user can add as friends, grouped under the first
 * pinyin letter of each nickname, and sends an add request when one is tapped. onCreateView reads
 * the stored token and fires the first list request, and later requests run whenever the search
 * field loses focus. Each successful response is regrouped through a sorted TreeMap into
 * FriendCanAddGroup objects and handed to a fresh FriendCanAddListAdapter, whose item clicks call
 * addFriend. Tearing down the view notifies the optional OnCloseListener.
 */
package com.peldevia.tzsmart.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout
import com.github.promeg.pinyinhelper.Pinyin
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.adapter.friend.FriendCanAddListAdapter
import com.peldevia.tzsmart.bo.friend.FriendCanAddGroup
import com.peldevia.tzsmart.bo.friend.FriendCanAddItem
import com.peldevia.tzsmart.tzcomponet.TzEditText
import com.peldevia.tzsmart.utils.HttpCallback
import com.peldevia.tzsmart.utils.HttpUtils
import com.peldevia.tzsmart.utils.SpUtils
import java.net.URLEncoder
import java.util.Locale
import java.util.TreeMap

class FriendsListDialog: DialogFragment() {
    var token:String?=null
    var closeListener:OnCloseListener?=null
    val gson:Gson = Gson()
    /**
     * Null until the first successful load, which is how the one-time RecyclerView setup below is
     * detected.
     */
    private var friendAdapter:FriendCanAddListAdapter?=null

    fun setCloseEvent(listener:OnCloseListener){
        closeListener = listener
    }
    override fun onStart() {
        super.onStart()
        val dialogWindow = this.dialog?.window
        // Pins the window to the bottom at full width, with a dimmed backdrop and a transparent
        // background so the layout's own shape shows.
        val lp:WindowManager.LayoutParams = dialogWindow!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getRealMetrics(dm)
        // Height is 92.8% of the full display, including system bars, truncated: a 2400-pixel-tall
        // screen gives 2227 pixels.
        lp.height = (dm.heightPixels*0.928).toInt()
        dialogWindow.attributes = lp
        dialogWindow.setDimAmount(0.4f)
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window?.setWindowAnimations(R.style.animate_panel)
        val view:View = inflater.inflate(R.layout.dialog_friendlist,container)
        view.findViewById<ImageView>(R.id.closeImgView).setOnClickListener{//点关闭按钮,关闭对话框
            dismiss()
        }
        view.findViewById<TzEditText>(R.id.tzEditText).setHintDrawableLeft(ContextCompat.getDrawable(context!!,R.drawable.search))
        // Searching runs when the field loses focus, not on each keystroke, and the current text
        // becomes the key query parameter.
        view.findViewById<TzEditText>(R.id.tzEditText).setOnFocusChangeListener{_,hasFocus->
            if(!hasFocus){
                getFriendCanAddList(view.findViewById<TzEditText>(R.id.tzEditText).text.toString())
            }
        }
        // Must run before the first request below, because both request methods read token for the
        // Authorization header.
        token = SpUtils.getInstance(activity!!)?.getSharedPreference("token","") as String
        getFriendCanAddList("")
        return view
    }
    override fun onResume() {
        super.onResume()
        Log.e("获取好友列表","12313")
    }
    //获取可添加好友列表
    fun getFriendCanAddList(key:String){
        val header:MutableMap<String, String> = hashMapOf("Authorization" to token.toString(),"Accept" to "*/*")
        val params = HashMap<String,Any>()
        // The key is URL-encoded as UTF-8 so spaces and Chinese characters survive in the query
        // string, and params stays empty.
        HttpUtils().obtain()?.get("https://api.vendor.example/im-sns-friend-can-add-list?key="+URLEncoder.encode(key, "UTF-8"),header,params,object :HttpCallback<JsonObject>(){
            override fun onFailure(throwable: String?) {
                // The elvis return drops the error dialog if the fragment has detached by the time
                // the callback fires.
                ToastDialog(activity ?: return,R.style.Dialog,"网络异常","检查网络设置，尝试重新登录",R.drawable.network_error).show()
            }
            override fun onSuccess(result: JsonObject) {
                // Only code "10000" is handled; any other code leaves the current list as it is,
                // with no message.
                if (result["code"].asString=="10000") {
                    val list = result.getAsJsonArray("data")
                    val friendGroups: ArrayList<FriendCanAddGroup> = ArrayList()
                    // TreeMap keeps the letter keys in natural string order, so the groups built
                    // below come out alphabetically.
                    val friendsMap = TreeMap<String, ArrayList<FriendCanAddItem>>()//id 分组的名字，按字母排序
                    for (item: JsonElement in list) {//遍历数组
                        val itemBody = gson.fromJson(item.toString(), FriendCanAddItem::class.java)
                        val nicknamePinyin = Pinyin.toPinyin(itemBody.nickname, "")
                        // Locale.ROOT avoids locale-specific case rules; e.g. a nickname whose
                        // pinyin starts with "zhang" lands under "Z".
                        val firstLetter = nicknamePinyin.take(1).uppercase(Locale.ROOT)
                        if (!friendsMap.containsKey(firstLetter)) {
                            friendsMap[firstLetter] = ArrayList()
                        }
                        friendsMap[firstLetter]?.add(itemBody)//得到一个首字母相同的集合
                    }
                    // Each map entry becomes one group in key order, so indices into friendGroups
                    // match the adapter's group positions.
                    for (item in friendsMap) {
                        val group = FriendCanAddGroup()
                        group.groupName = item.key
                        group.children = item.value
                        friendGroups.add(group)
                    }
                    // Sticky headers and the layout manager are set up only on the first
                    // successful load, and later loads reuse them.
                    if (friendAdapter == null) {
                        view?.findViewById<StickyHeaderLayout>(R.id.friendStickyLayout)?.setSticky(true)
                        view?.findViewById<RecyclerView>(R.id.friendListView)?.layoutManager = LinearLayoutManager(activity)
                    }
                    // A new adapter replaces the old one on every load, and the result is dropped
                    // if the fragment has detached.
                    val friendAdapterLocal = FriendCanAddListAdapter(activity ?: return)
                    friendAdapterLocal.friendCanAddGroupList = friendGroups
                    friendAdapterLocal.setOnItemClickListener(object :FriendCanAddListAdapter.OnItemClickListener{
                        override fun onItemClick(view: View, groupPosition: Int, childPosition: Int) {
                            // The indices resolve against the friendGroups captured by this load,
                            // which is what this adapter displays.
                            addFriend(friendGroups[groupPosition].children[childPosition])
                        }
                    })
                    view?.findViewById<RecyclerView>(R.id.friendListView)?.adapter = friendAdapterLocal
                    friendAdapter = friendAdapterLocal
                }
            }

        })
    }
    //添加好友
    fun addFriend(addItem:FriendCanAddItem){
        // The JSON body carries the person's id and bgId, with blank remark and greeting fields.
        val header:MutableMap<String, String> = hashMapOf("Authorization" to token.toString(),"Accept" to "*/*")
        val params = hashMapOf<String,Any>()
        params["addPersonId"] = addItem.personId
        params["bgId"] = addItem.bgId
        params["remark"] = ""
        params["addWording"] = ""
        HttpUtils().obtain()?.post("https://api.vendor.example/im-sns-friend-add",header,gson.toJson(params),object :HttpCallback<JsonObject>(){
            override fun onFailure(throwable: String?) {
                ToastDialog(activity ?: return,R.style.Dialog,"网络异常","检查网络设置，尝试重新登录",R.drawable.network_error).show()
            }

            override fun onSuccess(result: JsonObject) {
                // For any other code, the server's msg text is shown as a long toast.
                if (result["code"].asString == "10000") {
                    ToastUtil.toastShortMessage("添加好友成功")
                }else{
                    ToastUtil.toastLongMessage(result["msg"].asString)
                }
            }

        })
    }
    //关闭对话框时的回调接口
    interface OnCloseListener{
        fun onCloseListener()
    }
    override fun onDestroyView() {
        // Fires whenever the view is torn down, including after the close button's dismiss, and
        // before the base class clears the view.
        if (closeListener!=null){
            closeListener?.onCloseListener()
        }
        super.onDestroyView()
    }
}
