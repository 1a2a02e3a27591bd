/*
 * Checks the start screen. On first use it shows the agreement dialog, where agreeing clears
 * "isFirstUse" and opens login, and disagreeing finishes. On later starts it opens navigation when
 * a token is saved and login when none is.
 */
package com.peldevia.tzsmart

import android.widget.Button
import com.peldevia.tzsmart.activity.LoginActivity
import com.peldevia.tzsmart.activity.MainActivity
import com.peldevia.tzsmart.activity.NavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {
    @Test
    fun firstStartShowsAgreementAndAgreeOpensLogin() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val dialog = waitForDialog("提示", "感谢您信任并使用", "同意", "不同意")
        println("MainActivity shows: 提示 / 感谢您信任并使用 [同意] [不同意]")

        dialog.findViewById<Button>(R.id.positiveButton).performClick()
        // The agreement is recorded as false, the same value the third test presets for a later
        // start.
        assertEquals(false, spUtil.getSharedPreference("isFirstUse", true))
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        started(activity, LoginActivity::class.java)
        // The timer thread starts LoginActivity and then finishes; wait for the second step too.
        waitFor { activity.isFinishing }
    }

    @Test
    fun disagreeFinishes() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.negativeButton).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun laterStartOpensNavigationWithTokenElseLogin() {
        spUtil.put("isFirstUse", false)
        spUtil.put("token", "Bearer saved")
        // With a saved token, navigation is checked at once, without the wait that the login path
        // below needs.
        started(Robolectric.setupActivity(MainActivity::class.java), NavigationActivity::class.java)

        // Only the token changes, so this second start differs from the first in that alone.
        spUtil.remove("token")
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        started(activity, LoginActivity::class.java)
    }
}
