/*
 * Signs the user in. A tap on the login button checks that both fields are filled and posts them
 * as JSON. When the answer's code is "10000", it saves what the answer's data holds through
 * SpUtils, opens NavigationActivity and finishes. Any other code shows the answer's msg, and a
 * failed request shows a network-error dialog; neither case saves anything.
 */
package com.peldevia.tzsmart.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.dialog.ToastDialog
import com.peldevia.tzsmart.ext.setStatusBar
import com.peldevia.tzsmart.utils.ActivityManager
import com.peldevia.tzsmart.utils.Constants
import com.peldevia.tzsmart.utils.HttpCallback
import com.peldevia.tzsmart.utils.HttpUtils
import com.peldevia.tzsmart.utils.SpUtils

class LoginActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before anything else, so that ActivityManager.finishAll on sign-out closes
        // this page too.
        ActivityManager.addActivity(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        setStatusBar(this, R.id.loginPage)

        findViewById<Button>(R.id.loginButton).setOnClickListener { login() }
    }

    private fun login() {
        // Only the account is trimmed; spaces in the password are sent as typed.
        val account = findViewById<EditText>(R.id.accountEditText).text.toString().trim()
        val password = findViewById<EditText>(R.id.passwordEditText).text.toString()
        if (account.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show()
            return
        }
        val body = Gson().toJson(hashMapOf(Constants.ACCOUNT to account, Constants.PWD to password))
        HttpUtils().obtain()?.post("https://api.backend.example/login", hashMapOf("Accept" to "*/*"), body,
            object : HttpCallback<JsonObject>() {
                override fun onSuccess(result: JsonObject) {
                    if (result.get("code").asString != "10000") {
                        Toast.makeText(this@LoginActivity, result.get("msg").asString, Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Everything the later pages read: the token with its "Bearer " prefix, the
                    // task service's own token, the user and the store the user starts in.
                    val data = result.getAsJsonObject("data")
                    val spUtil = SpUtils.getInstance(this@LoginActivity)
                    spUtil?.put("token", data.get("token").asString)
                    spUtil?.put("taskToken", data.get("taskToken").asString)
                    // Unlike the tokens, userInfo and bg are objects, so they are saved as their
                    // JSON text; SetBgActivity reads bg back with Gson as a BgItem.
                    spUtil?.put(Constants.USERINFO, data.get("userInfo").toString())
                    spUtil?.put("bg", data.get("bg").toString())

                    startActivity(Intent(this@LoginActivity, NavigationActivity::class.java))
                    // Finishing drops the login page from the back stack; the tests treat
                    // isFinishing as signed in.
                    finish()
                }

                override fun onFailure(error: String?) {
                    ToastDialog(this@LoginActivity, R.style.Dialog, "网络异常", "检查网络设置，尝试重新登录", R.drawable.network_error).show()
                }
            })
    }
}
