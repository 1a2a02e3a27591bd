/*
 * Runs as a UserDialog positive listener and is handed SpUtils and the fragment whose activity
 * starts the login page.
 */
package com.peldevia.tzsmart.fragment.dashboard

import android.content.Intent
import androidx.fragment.app.Fragment
import com.peldevia.tzsmart.activity.LoginActivity
import com.peldevia.tzsmart.dialog.UserDialog
import com.peldevia.tzsmart.utils.ActivityManager
import com.peldevia.tzsmart.utils.SpUtils

/**
 * Signs out: clears the saved login, closes the app's pages and opens LoginActivity.
 */
class SignOutListener(private val spUtil: SpUtils?, private val fragment: Fragment) : UserDialog.OnPositiveListener {
    override fun onPositiveClick() {
        spUtil?.remove("token", "taskToken", "userInfo", "bg")
        // The saved keys are removed even when the fragment is no longer attached; in that case
        // nothing is opened or closed.
        val activity = fragment.activity ?: return
        activity.startActivity(Intent(activity, LoginActivity::class.java))
        ActivityManager.finishAll()
    }
}
