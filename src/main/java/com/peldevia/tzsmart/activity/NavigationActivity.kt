/*
 * Hosts the app's main screen, where a bottom navigation bar switches among four fragments that
 * share one container. onCreate starts the IM kit, reads the stored user record and token, and
 * requests an IM signature. Only when that request answers, with success or failure, does init()
 * set the layout and build the pages, so the view getters work only from then on. With a success
 * code the signature logs the user into the IM kit, and a successful login pushes the nickname and
 * icon to the IM profile through updateProfile. Switching pages keeps every fragment added, finds
 * each by its class-name tag, hides all but the chosen one and recolours the container background.
 */
package com.peldevia.tzsmart.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.bo.user.UserInfo
import com.peldevia.tzsmart.dialog.ToastDialog
import com.peldevia.tzsmart.ext.setStatusBar
import com.peldevia.tzsmart.fragment.dashboard.DashboardFragment
import com.peldevia.tzsmart.fragment.home.HomeFragment
import com.peldevia.tzsmart.fragment.task.TaskFragment
import com.peldevia.tzsmart.fragment.wechat.WechatFragment
import com.peldevia.tzsmart.utils.ActivityManager
import com.peldevia.tzsmart.utils.HttpCallback
import com.peldevia.tzsmart.utils.HttpUtils
import com.peldevia.tzsmart.utils.SpUtils

class NavigationActivity : AppCompatActivity() {
    private var spUtil: SpUtils? = null
    private var token: String? = null
    /**
     * Both getters call findViewById on every access, so they are usable only after init() has
     * called setContentView.
     */
    private val framePage: View get() = findViewById(R.id.framePage)
    private val navigation: BottomNavigationView get() = findViewById(R.id.navigation)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The IM kit keeps the app's context for its toasts.
        TUIKit.init(applicationContext, 0, TUIKitConfigs.getConfigs())
        spUtil = SpUtils.getInstance(this)
        // With nothing stored, the default "{}" still parses to a UserInfo object rather than
        // null, which login and updateProfile then read.
        val userInfo = Gson().fromJson(spUtil?.getSharedPreference("userInfo", "{}") as String, UserInfo::class.java)
        token = spUtil?.getSharedPreference("token", "") as String

        // The token goes into the Authorization header exactly as stored, and no query parameters
        // are sent. The screen has no layout until one of this request's callbacks calls init().
        HttpUtils().obtain()?.get("https://api.backend.example/im-sig-get",
            hashMapOf("Authorization" to "${token}", "Accept" to "*/*"),
            hashMapOf(),
            object : HttpCallback<JsonObject>() {
                override fun onSuccess(result: JsonObject) {
                    // Only a code equal to "10000" counts as success; any other code skips the IM
                    // login.
                    if (result.get("code").asString == "10000") {
                        val sigData = result.getAsJsonObject("data").get("sig").asString

                        // personId is the IM user id and the returned sig is its signature.
                        TUIKit.login(userInfo.personId, sigData, object : IUIKitCallBack {
                            override fun onSuccess(data: Any?) {
                                // The profile is written only after login succeeds, so it goes to
                                // the account that just logged in.
                                updateProfile(userInfo)
                                Log.i("success", "" + data)
                            }

                            // A failed login is only logged; the screen still loads through the
                            // init() call below.
                            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                                Log.e("error", "" + errCode + " " + errMsg)
                            }
                        })
                    }

                    // init() runs after any response, even when the code is not "10000" and IM login
                    // is skipped; on network failure it runs under the dialog.
                    init()
                }

                override fun onFailure(error: String?) {
                    // The dialog is shown first, and init() then builds the screen behind it.
                    ToastDialog(this@NavigationActivity, R.style.Dialog, "网络异常", "检查网络设置，尝试重新登录", R.drawable.network_error).show()
                    init()
                }
            })
    }

    private fun init() {
        ActivityManager.addActivity(this)

        setContentView(R.layout.activity_module)
        setStatusBar(this, R.id.framePage)

        // bindSwitchFragment sets the selected item before it attaches its listener, so no page is
        // shown by that call and the code below has to show the dashboard itself.
        bindSwitchFragment()
        // The four pages are added in their own commits; run them now so the lookups below find them.
        supportFragmentManager.executePendingTransactions()

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // After the pending adds have run, the lookup finds the dashboard that bindSwitchFragment
        // added, and the add branch runs only if that add did not happen.
        var fragment = supportFragmentManager.findFragmentByTag(DashboardFragment::class.java.name)
        if (fragment == null) {
            fragment = DashboardFragment::class.java.newInstance()
            fragmentTransaction.add(R.id.framePage, fragment, DashboardFragment::class.java.name)
        }
        // Without hiding, all four fragments added to the same container would stay visible
        // together.
        supportFragmentManager.fragments.filterNot { it == fragment }.forEach { fragmentTransaction.hide(it) }
        if (fragment != null) {
            fragmentTransaction.show(fragment)
        }
        fragmentTransaction.commit()

        // This grey matches the dashboard branch of the listener, so the first screen looks the
        // same as picking that tab.
        this.framePage.setBackgroundColor(ContextCompat.getColor(this, R.color.colorGray2))
    }

    private fun bindSwitchFragment() {
        // A null tint list lets each icon keep its own drawable colours instead of one tint
        // colour.
        this.navigation.itemIconTintList = null
        adjustNavigationIconSize(this.navigation)

        // Set before the listener is attached, so this only marks the item and triggers no page
        // switch.
        this.navigation.selectedItemId = R.id.navigation_dashboard

        // Each page gets its own find-or-add transaction, committed in the order Task, Dashboard,
        // Home, Wechat. The tag lookup stops a repeat run, for example after the activity is
        // recreated with restored fragments, from adding duplicates. newInstance needs each
        // fragment class to have a public no-argument constructor.
        var fragmentTransaction = supportFragmentManager.beginTransaction()
        var fragment = supportFragmentManager.findFragmentByTag(TaskFragment::class.java.name)
        if (fragment == null) {
            fragment = TaskFragment::class.java.newInstance()
            fragmentTransaction.add(R.id.framePage, fragment, TaskFragment::class.java.name)
        }
        fragmentTransaction.commit()

        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragment = supportFragmentManager.findFragmentByTag(DashboardFragment::class.java.name)
        if (fragment == null) {
            fragment = DashboardFragment::class.java.newInstance()
            fragmentTransaction.add(R.id.framePage, fragment, DashboardFragment::class.java.name)
        }
        fragmentTransaction.commit()

        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragment = supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name)
        if (fragment == null) {
            fragment = HomeFragment::class.java.newInstance()
            fragmentTransaction.add(R.id.framePage, fragment, HomeFragment::class.java.name)
        }
        fragmentTransaction.commit()

        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragment = supportFragmentManager.findFragmentByTag(WechatFragment::class.java.name)
        if (fragment == null) {
            fragment = WechatFragment::class.java.newInstance()
            fragmentTransaction.add(R.id.framePage, fragment, WechatFragment::class.java.name)
        }
        fragmentTransaction.commit()

        // Every branch repeats one pattern: find or create the fragment by its tag, hide the
        // others, show it, then set that page's background (home colorDark, chat colorDark2,
        // dashboard colorGray2, task colorBlue).
        this.navigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.navigation_home -> {
                    val transaction = supportFragmentManager.beginTransaction()
                    var selected = supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name)
                    if (selected == null) {
                        selected = HomeFragment::class.java.newInstance()
                        transaction.add(R.id.framePage, selected, HomeFragment::class.java.name)
                    }
                    supportFragmentManager.fragments
                        .filterNot { it == selected }
                        .forEach { transaction.hide(it) }
                    if (selected != null) {
                        transaction.show(selected)
                    }
                    transaction.commit()

                    this.framePage.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDark))
                }

                R.id.navigation_chat -> {
                    val transaction = supportFragmentManager.beginTransaction()
                    var selected = supportFragmentManager.findFragmentByTag(WechatFragment::class.java.name)
                    if (selected == null) {
                        selected = WechatFragment::class.java.newInstance()
                        transaction.add(R.id.framePage, selected, WechatFragment::class.java.name)
                    }
                    supportFragmentManager.fragments
                        .filterNot { it == selected }
                        .forEach { transaction.hide(it) }
                    if (selected != null) {
                        transaction.show(selected)
                    }
                    transaction.commit()

                    this.framePage.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDark2))
                }

                R.id.navigation_dashboard -> {
                    val transaction = supportFragmentManager.beginTransaction()
                    var selected = supportFragmentManager.findFragmentByTag(DashboardFragment::class.java.name)
                    if (selected == null) {
                        selected = DashboardFragment::class.java.newInstance()
                        transaction.add(R.id.framePage, selected, DashboardFragment::class.java.name)
                    }
                    supportFragmentManager.fragments
                        .filterNot { it == selected }
                        .forEach { transaction.hide(it) }
                    if (selected != null) {
                        transaction.show(selected)
                    }
                    transaction.commit()

                    this.framePage.setBackgroundColor(ContextCompat.getColor(this, R.color.colorGray2))
                }

                R.id.navigation_task -> {
                    val transaction = supportFragmentManager.beginTransaction()
                    var selected = supportFragmentManager.findFragmentByTag(TaskFragment::class.java.name)
                    if (selected == null) {
                        selected = TaskFragment::class.java.newInstance()
                        transaction.add(R.id.framePage, selected, TaskFragment::class.java.name)
                    }
                    supportFragmentManager.fragments
                        .filterNot { it == selected }
                        .forEach { transaction.hide(it) }
                    if (selected != null) {
                        transaction.show(selected)
                    }
                    transaction.commit()

                    this.framePage.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBlue))
                }
            }

            // Returning true for every item, including ids not matched above, makes the bar mark
            // the tapped item as selected.
            true
        }
    }

    private fun adjustNavigationIconSize(navigation: BottomNavigationView) {
        // The bar's first child is taken to be its menu view; if it is not, this cast throws.
        val menuView = navigation.getChildAt(0) as BottomNavigationMenuView
        for (i in 0 until menuView.childCount) {
            val menuItemView = menuView.getChildAt(i)
            val icon = menuItemView.findViewById<View>(R.id.icon)

            val lp = icon.layoutParams
            // Width and height both convert 20dp to pixels and drop the fraction, for example 60
            // px at density 3.0, and 52.5 cut to 52 at density 2.625.
            lp.height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20F,
                resources.displayMetrics
            ).toInt()

            lp.width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20F,
                resources.displayMetrics
            ).toInt()

            // Assigning the params back asks the icon to lay itself out again at the new size.
            icon.layoutParams = lp
        }
    }

    // The back key sends the app to the home screen instead of closing this activity
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the default handling never runs; every other
        // key goes to the superclass.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addCategory(Intent.CATEGORY_HOME)

            startActivity(intent)

            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Copies the stored nickname and icon into the IM user's own profile; it is called only from
     * the login success callback.
     */
    fun updateProfile(userInfo: UserInfo) {
        val v2TIMUserFullInfo = V2TIMUserFullInfo()
        // TextUtils.isEmpty is true for both null and "", so faceUrl is set only for a non-blank
        // icon, while nickname is assigned even when null.
        if (!TextUtils.isEmpty(userInfo.iconUrl)) {
            v2TIMUserFullInfo.faceUrl = userInfo.iconUrl
        }

        v2TIMUserFullInfo.nickname = userInfo.nickname
        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, object : V2TIMCallback {
            override fun onError(code: Int, desc: String) {
                // On failure the error is logged and shown as a short toast, and the kit's local
                // config is left as it was.
                Log.e("修改用户信息失败", "modifySelfProfile err code = " + code + ", desc = " + desc)
                ToastUtil.toastShortMessage("Error code = $code, desc = $desc")
            }

            override fun onSuccess() {
                Log.i("修改用户信息成功", "modifySelfProfile success")
                // On success the kit's general config gets the same nickname, and iconUrl is
                // copied even when it was not sent above.
                TUIKitConfigs.getConfigs().generalConfig.userFaceUrl = userInfo.iconUrl
                TUIKitConfigs.getConfigs().generalConfig.userNickname = userInfo.nickname
            }
        })
    }
}
