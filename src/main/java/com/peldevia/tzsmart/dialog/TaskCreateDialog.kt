/*
 * Shows a titled panel that slides up from the bottom of the screen and tells an optional listener
 * when its view is torn down. The owner sets title and closeListener before showing it;
 * onCreateView reads title only once, so later changes do not reach an open panel, while onStart
 * resizes the window every time the dialog starts.
 */
package com.peldevia.tzsmart.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.peldevia.tzsmart.R

class TaskCreateDialog : DialogFragment() {
    var closeListener: OnCloseListener? = null
    var title: String = ""
    public fun setCloseEvent(onCloseListener: OnCloseListener) {
        this.closeListener = onCloseListener
    }

    override fun onStart() {
        super.onStart()
        // Show as a bottom panel: full width, 95% of the screen height
        val window = this.dialog!!.window
        val attrs = window!!.attributes
        attrs.gravity = Gravity.BOTTOM
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getRealMetrics(dm)
        // Real metrics include the system bars, so on a display 2000 pixels tall the panel gets
        // 1900 pixels.
        attrs.height = (dm.heightPixels * 0.95).toInt()
        window.attributes = attrs
        window.setDimAmount(0.4f)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This has to happen before the dialog gets its content, which DialogFragment sets from
        // the view returned here, so it comes before inflation.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        window?.setWindowAnimations(R.style.animate_panel)
        val view = inflater.inflate(R.layout.dialog_taskcreate, container)
        view.findViewById<TextView>(R.id.titleTextView).text = title
        view.findViewById<ImageView>(R.id.closeImgView).setOnClickListener {
            dialog!!.dismiss()
        }
        return view
    }

    interface OnCloseListener {
        fun onCloseListener()
    }
    override fun onDestroyView() {
        // Runs on every teardown of the view, whether it came from the close icon, the back key or
        // a dismiss by the owner, and it fires before the base class finishes the teardown.
        closeListener?.onCloseListener()
        super.onDestroyView()
    }
    private fun activeButton(view: View)
    {
    }
}
