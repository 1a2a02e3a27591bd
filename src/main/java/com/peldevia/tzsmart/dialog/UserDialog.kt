/*
 * Builds a dialog from layoutResId, which is dialog_user unless a subclass passes another, and
 * fills in its title and content. Until a setter is called, the positive button only closes the
 * dialog. setPositiveButton and setNegativeButton go through setButton, which replaces a button's
 * handler with one that runs the listener and then dismisses.
 */
package com.peldevia.tzsmart.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.peldevia.tzsmart.R

/**
 * A dialog with title, content and buttons; each button closes the dialog after its listener.
 */
open class UserDialog(
    context: Context,
    themeResId: Int,
    title: String,
    content: String,
    layoutResId: Int = R.layout.dialog_user
) : Dialog(context, themeResId) {
    /**
     * Runs before a subclass's init, so ToastDialog can find its views in the layout set here.
     */
    init {
        setContentView(layoutResId)
        findViewById<TextView>(R.id.titleTextView).text = title
        findViewById<TextView>(R.id.contentTextView).text = content
        findViewById<Button>(R.id.positiveButton).setOnClickListener { dismiss() }
    }

    /**
     * An empty text keeps the layout's own word on the button.
     */
    fun setPositiveButton(text: String, listener: OnPositiveListener) {
        setButton(R.id.positiveButton, text) { listener.onPositiveClick() }
    }

    fun setNegativeButton(text: String, listener: OnNegativeListener) {
        // Until this is called, the negative button has no handler of its own.
        setButton(R.id.negativeButton, text) { listener.onNegativeClick() }
    }

    private fun setButton(buttonId: Int, text: String, action: () -> Unit) {
        val button = findViewById<Button>(buttonId)
        if (text.isNotEmpty()) {
            button.text = text
        }
        button.setOnClickListener {
            action()
            dismiss()
        }
    }

    interface OnPositiveListener {
        fun onPositiveClick()
    }

    interface OnNegativeListener {
        fun onNegativeClick()
    }
}
