/*
 * Shows the settings layout with settingFrameView padded below the transparent status bar; AppTest
 * hosts fragments on this page.
 */
package com.peldevia.tzsmart.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.ext.setStatusBar

class SettingActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        setStatusBar(this, R.id.settingFrameView)
    }
}
