/*
 * Logs in through the login screen and checks what is saved and what opens. A right password saves
 * a "Bearer" token, a task token, the user and the store, then finishes and opens navigation. A
 * wrong password shows the server's message and stays, and an empty password is refused on the
 * device.
 */
package com.peldevia.tzsmart

import com.google.gson.Gson
import com.peldevia.tzsmart.activity.NavigationActivity
import com.peldevia.tzsmart.bo.bg.BgItem
import com.peldevia.tzsmart.bo.user.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTest() {
    @Test
    fun rightPasswordSavesTheLoginAndOpensNavigation() {
        val activity = login()
        waitFor { activity.isFinishing }
        started(activity, NavigationActivity::class.java)
        assertTrue((spUtil.getSharedPreference("token", "") as String).startsWith("Bearer "))
        assertTrue((spUtil.getSharedPreference("taskToken", "") as String).isNotEmpty())
        val userInfo = Gson().fromJson(spUtil.getSharedPreference("userInfo", "{}") as String, UserInfo::class.java)
        assertEquals("P1001", userInfo.personId)
        assertEquals("张伟", userInfo.nickname)
        assertEquals("天河旗舰店", Gson().fromJson(spUtil.getSharedPreference("bg", "{}") as String, BgItem::class.java).bgName)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndEmptyFieldSendsNothing() {
        val activity = login(password = "wrong")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // With the server down any request would fail, so the local prompt, no started activity
        // and an empty token together show that nothing was sent.
        stopServerNow()
        val empty = login(password = "")
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast())
        later()
        assertNull(shadowOf(empty).nextStartedActivity)
        assertEquals("", spUtil.getSharedPreference("token", ""))
    }
}
