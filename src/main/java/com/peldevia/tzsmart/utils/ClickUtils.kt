package com.peldevia.tzsmart.utils

import android.os.SystemClock

object ClickUtils {
    private const val MIN_DELAY_TIME = 500L
    private var lastClickTime = 0L

    /**
     * True when a tap may act; false for a repeat within MIN_DELAY_TIME ms of the last tap that acted.
     */
    fun isNotFastClick(): Boolean {
        val time = SystemClock.elapsedRealtime()
        if (time - lastClickTime < MIN_DELAY_TIME) {
            return false
        }
        lastClickTime = time
        return true
    }
}
