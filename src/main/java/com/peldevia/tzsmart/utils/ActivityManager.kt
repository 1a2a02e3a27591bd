package com.peldevia.tzsmart.utils

import android.app.Activity

/**
 * The app's open pages, so that signing out can close them all.
 */
object ActivityManager {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishAll() {
        activities.forEach { it.finish() }
        activities.clear()
    }
}
