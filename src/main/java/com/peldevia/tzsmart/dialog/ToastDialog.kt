package com.peldevia.tzsmart.dialog

import android.content.Context
import android.widget.ImageView
import com.peldevia.tzsmart.R

/**
 * A notice with an image, title and content, closed by its one button.
 */
class ToastDialog(context: Context, themeResId: Int, title: String, content: String, imageResId: Int) :
    UserDialog(context, themeResId, title, content, R.layout.dialog_toast) {
    init {
        findViewById<ImageView>(R.id.toastImgView).setImageResource(imageResId)
    }
}
