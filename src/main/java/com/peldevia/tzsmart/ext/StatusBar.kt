package com.peldevia.tzsmart.ext

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Lays the page out under a transparent status bar and pads the view viewId by the bar's height,
 * so that its content starts below the bar.
 */
fun setStatusBar(activity: Activity, viewId: Int) {
    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    activity.window.statusBarColor = Color.TRANSPARENT
    val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
    val height = if (resourceId > 0) activity.resources.getDimensionPixelSize(resourceId) else 0
    val view = activity.findViewById<View>(viewId)
    view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
}
