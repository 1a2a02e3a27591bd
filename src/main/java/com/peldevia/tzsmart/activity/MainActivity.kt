/*
 * Acts as the launch screen: it registers with ActivityManager, reads the stored token and
 * first-use flag through SpUtils, and chooses where to go next. On first use it shows a consent
 * dialog, and the positive button clears the flag before moving on. Otherwise a non-empty token
 * opens NavigationActivity at once, and an empty token opens LoginActivity after a short delay.
 */
package com.peldevia.tzsmart.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.dialog.UserDialog
import com.peldevia.tzsmart.ext.setStatusBar
import com.peldevia.tzsmart.utils.ActivityManager
import com.peldevia.tzsmart.utils.SpUtils
import java.util.Timer
import java.util.TimerTask

@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity() {
    private var spUtil: SpUtils? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        ActivityManager.addActivity(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setStatusBar(this, R.id.mainPage)

        spUtil = SpUtils.getInstance(this)

        val userToken = spUtil?.getSharedPreference("token", "")
        // isFirstUse defaults to true, so a fresh install with no stored value takes the dialog
        // branch.
        val isFirstUse = spUtil?.getSharedPreference("isFirstUse", true)

        if (isFirstUse as Boolean) {
            val userDialog = UserDialog(this, R.style.Dialog_Fullscreen, "提示", "感谢您信任并使用")
            userDialog.setCanceledOnTouchOutside(false)
            userDialog.setPositiveButton("同意", object : UserDialog.OnPositiveListener {
                override fun onPositiveClick() {
                    // The flag is cleared only on agreement, so declining keeps it true and the
                    // dialog returns on the next launch.
                    spUtil?.put("isFirstUse", false)
                    startApp()
                }
            })
            userDialog.setNegativeButton("不同意", object : UserDialog.OnNegativeListener {
                override fun onNegativeClick() {
                    finish()
                }
            })
            userDialog.show()
        } else {
            if (userToken != "") {
                startActivity(Intent(this, NavigationActivity::class.java))
                finish()
            } else {
                startApp()
            }
        }
    }

    /**
     * Opens LoginActivity 500 ms after the call through a one-shot Timer, then finishes this
     * screen and cancels the timer inside the task so its thread ends.
     */
    private fun startApp() {
        val intent = Intent(this@MainActivity, LoginActivity::class.java)
        val timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                startActivity(intent)
                finish()
                timer.cancel()
            }
        }
        timer.schedule(timerTask, 500)
    }
}
