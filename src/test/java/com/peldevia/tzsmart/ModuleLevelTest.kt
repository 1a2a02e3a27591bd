/*
 * Walks the three module levels reached from the dashboard. levelOne logs in, keeps the bare token
 * and opens the first module's level one with the intent the dashboard sent; loaded does the same
 * for a level-three page reached from a level-one row. The tests check which level each row opens
 * and where close and back lead. They also check how the token is put into a page URL, that links
 * stay in the WebView, and that an icon loading late is kept off a row that was bound again.
 */
package com.peldevia.tzsmart

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.peldevia.tzsmart.activity.ModuleLevelOneActivity
import com.peldevia.tzsmart.activity.ModuleLevelThreeActivity
import com.peldevia.tzsmart.activity.ModuleLevelTwoActivity
import com.peldevia.tzsmart.activity.NavigationActivity
import com.peldevia.tzsmart.activity.SettingActivity
import com.peldevia.tzsmart.adapter.module.ModuleAdapter
import com.peldevia.tzsmart.adapter.module.ModuleLevelOneAdapter
import com.peldevia.tzsmart.adapter.module.ModuleLevelTwoAdapter
import com.peldevia.tzsmart.bo.dashboard.ModuleItem
import com.peldevia.tzsmart.bo.dashboard.ModuleItemChild
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ModuleLevelTest : AppTest() {
    private lateinit var token: String

    /** Level one of the first module, opened from the dashboard as a user does. */
    private fun levelOne(): ModuleLevelOneActivity {
        loggedIn()
        // The "Bearer " prefix is dropped because page URLs carry the bare token, as the URL
        // checks below expect.
        token = (spUtil.getSharedPreference("token", "") as String).removePrefix("Bearer ")
        val navigation = open(NavigationActivity::class.java)
        moduleGrid(navigation).getChildAt(0).performClick()
        // Opening with the intent that started() returns gives the new activity the same extras,
        // such as the module, that the click put in.
        return open(ModuleLevelOneActivity::class.java, started(navigation, ModuleLevelOneActivity::class.java))
    }

    private fun rows(activity: android.app.Activity) = activity.findViewById<RecyclerView>(R.id.moduleListView)

    @Test
    fun levelOneOpensPagesAtLevelThreeAndMenusAtLevelTwo() {
        val activity = levelOne()
        assertShown("报表中心", "销售日报", "门店销售", "库存分析", root = activity.window.decorView)
        rows(activity).getChildAt(0).performClick()
        // Row 0 is a "page" entry and goes straight to level three; row 2 is a menu and goes to
        // level two.
        assertEquals("page", (started(activity, ModuleLevelThreeActivity::class.java).getSerializableExtra("module") as ModuleItemChild).type)
        rows(activity).getChildAt(2).performClick()
        started(activity, ModuleLevelTwoActivity::class.java)
        activity.findViewById<ImageView>(R.id.closeImgView).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun levelTwoOpensLevelThreeBacksAndCloses() {
        val one = levelOne()
        rows(one).getChildAt(2).performClick()
        val activity = open(ModuleLevelTwoActivity::class.java, started(one, ModuleLevelTwoActivity::class.java))
        assertShown("库存分析", "库存明细", "库存预警", root = activity.window.decorView)
        rows(activity).getChildAt(1).performClick()
        started(activity, ModuleLevelThreeActivity::class.java)
        activity.findViewById<ImageView>(R.id.closeImgView).performClick()
        started(activity, NavigationActivity::class.java)
        activity.findViewById<ImageView>(R.id.backImgView).performClick()
        assertTrue(activity.isFinishing)
    }

    private fun loaded(one: ModuleLevelOneActivity, row: Int): ModuleLevelThreeActivity {
        rows(one).getChildAt(row).performClick()
        return open(ModuleLevelThreeActivity::class.java, started(one, ModuleLevelThreeActivity::class.java))
    }

    @Test
    fun levelThreeLoadsThePageWithTheToken() {
        val one = levelOne()
        val activity = loaded(one, 0)
        val webView = shadowOf(activity.findViewById<WebView>(R.id.fullWebView))
        // The stored token is appended as "?token="; the second row's URL already has a query, so
        // it gets "&token=" instead, as the last check shows.
        assertEquals("https://h5.example/report/index?token=$token", webView.lastLoadedUrl)
        activity.findViewById<ImageView>(R.id.refreshImgView).performClick()
        assertEquals(1, webView.reloadInvocations)
        activity.findViewById<ImageView>(R.id.closeImgView).performClick()
        // Only the CLEAR_TOP bit is compared, so other flags on the intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(activity, NavigationActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)

        assertEquals("https://h5.example/sale?shop=1&token=$token", shadowOf(loaded(one, 1).findViewById<WebView>(R.id.fullWebView)).lastLoadedUrl)
    }

    @Test
    fun levelThreeKeepsATokenTheUrlHoldsAndFollowsLinks() {
        val child = ModuleItemChild().apply { name = "页面"; module = "https://h5.example/a?token=own" }
        val activity = open(ModuleLevelThreeActivity::class.java, Intent().putExtra("module", child))
        val webView = activity.findViewById<WebView>(R.id.fullWebView)
        // A URL that already holds a token is loaded as it is, with no stored token added.
        assertEquals("https://h5.example/a?token=own", shadowOf(webView).lastLoadedUrl)

        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://h5.example/b")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Returning true means the WebView client handles the link itself; the next check shows it
        // loads the link in the same WebView.
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, link))
        assertEquals("https://h5.example/b", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun aLateIconStaysOffARowReboundToAnother() {
        val activity = open(SettingActivity::class.java)
        val withIcon = ModuleItem().apply { name = "报表中心"; icon = "https://api.backend.example/icons/report.png" }
        val plain = ModuleItem().apply { name = "无图标" }
        val adapters = listOf(
            ModuleAdapter(activity).apply { moduleList = arrayListOf(withIcon, plain) } to R.id.moduleImgView,
            ModuleLevelOneAdapter(activity).apply { moduleList = arrayListOf(withIcon, plain) } to R.id.childImgView,
            ModuleLevelTwoAdapter(activity).apply { moduleList = arrayListOf(withIcon, plain) } to R.id.childImgView
        )
        val images = adapters.flatMap { (adapter, image) ->
            @Suppress("UNCHECKED_CAST") val rows = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            // Each pair binds one holder twice, first row then last row: 0 to 1 ends on the row
            // without an icon, and 1 to 0 ends on the icon row.
            listOf(0 to 1, 1 to 0).map { (first, last) ->
                rows.createViewHolder(FrameLayout(activity), 0).also { rows.bindViewHolder(it, first); rows.bindViewHolder(it, last) }.itemView.findViewById<ImageView>(image)
            }
        }
        settle()
        // After settle the icons have arrived: each adapter gives false then true, since only the
        // holder last bound to the icon row may show one; three adapters give six results.
        assertEquals(listOf(false, true, false, true, false, true), images.map { it.drawable != null })
    }
}
