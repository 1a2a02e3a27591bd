/*
 * Shows the mission info layout and applies the shared status bar styling, anchored on
 * missionInfoFrameView; it reads no extras.
 */
package com.peldevia.tzsmart.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.ext.setStatusBar

class MissionInfoActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mission_info)

        setStatusBar(this, R.id.missionInfoFrameView)
    }
}
