/*
 * Shows a module page in a full-screen WebView, taking a ModuleItemChild from the "module" extra
 * and using its name as the title and its module string as the URL. The stored token, with its
 * "Bearer " prefix removed, is appended as a query parameter before loading. Header buttons either
 * reload the page or jump back to NavigationActivity, and link clicks inside the page stay in the
 * same WebView.
 */
package com.peldevia.tzsmart.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.bo.dashboard.ModuleItemChild
import com.peldevia.tzsmart.ext.setStatusBar
import com.peldevia.tzsmart.utils.SpUtils

@Suppress("DEPRECATION")
class ModuleLevelThreeActivity : AppCompatActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_level_three)

        setStatusBar(this, R.id.modulePage)

        val extras = intent.extras!!
        val moduleItem: ModuleItemChild? = extras.get("module") as ModuleItemChild?

        findViewById<TextView>(R.id.titleTextView).text = moduleItem?.name

        findViewById<ImageView>(R.id.closeImgView).setOnClickListener {
            val intent = Intent(this, NavigationActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP pops the activities above an existing NavigationActivity
            // in the task and reuses that instance rather than creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.refreshImgView).setOnClickListener {
            findViewById<WebView>(R.id.fullWebView).reload()
        }

        val spUtil = SpUtils.getInstance(this)
        val token:String = spUtil?.getSharedPreference("token", "") as String

        var url: String? = moduleItem?.module
        // Append the token as a query parameter unless the URL already carries one
        if (url!!.indexOf("token") < 0) {
            // Example: with token "Bearer abc", "/p" becomes "/p?token=abc" and "/p?x=1" becomes
            // "/p?x=1&token=abc"; a URL that contains the text "token" anywhere is left unchanged.
            if (url.indexOf("?") > -1) {
                url = url + "&token=" + token.replace("Bearer ", "")
            } else {
                url = url + "?token=" + token.replace("Bearer ", "")
            }
        }

        val webSettings: WebSettings = findViewById<WebView>(R.id.fullWebView).settings
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true

        findViewById<WebView>(R.id.fullWebView).loadUrl(url)
        findViewById<WebView>(R.id.fullWebView).webViewClient = object : WebViewClient() {
            // Loading the request's URL here and returning true keeps navigation inside this
            // WebView; only the part before '?' is logged.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                Log.d("ModuleWebView", "Url：" + request?.url.toString().substringBefore('?'))
                findViewById<WebView>(R.id.fullWebView).loadUrl(request?.url.toString())
                return true
            }
        }
    }
}
