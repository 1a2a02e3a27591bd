/*
 * Shows a bottom panel where the user sets search filters: a begin date and an end date through
 * DatePickerDialog, plus a keyword and a process through child MissionMoreOptionDialog instances.
 * Each choice writes its text into the panel's labels, darkens them and calls activeButton, which
 * restyles the search button. The child dialogs are opened through this fragment's fragmentManager
 * and close themselves from their own OK callbacks. closeListener is told whenever the view is
 * destroyed.
 */
package com.peldevia.tzsmart.dialog

import android.app.DatePickerDialog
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
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.peldevia.tzsmart.R
import java.util.Calendar

class TaskSearchConditionDialog : DialogFragment() {
    var closeListener: OnCloseListener? = null
    /**
     * These are kept in fields so that each child's OK callback can dismiss its own dialog. Every
     * tap on a row builds a new instance that replaces the old one.
     */
    var keywordOptionDialog:MissionMoreOptionDialog?=null
    var processOptionDialog:MissionMoreOptionDialog?=null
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
        attrs.height = (dm.heightPixels * 0.95).toInt()
        window.attributes = attrs
        window.setDimAmount(0.4f)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requested before inflation because the dialog's content is set from the view this method
        // returns.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        window?.setWindowAnimations(R.style.animate_panel)
        val view = inflater.inflate(R.layout.dialog_tasksearchcondition, container)
        view.findViewById<ImageView>(R.id.closeImgView).setOnClickListener {
            dialog!!.dismiss()
        }
        // This is read once, when the view is built, so both pickers always open on that day
        // rather than on a date picked earlier.
        val calendar = Calendar.getInstance()
        view.findViewById<ConstraintLayout>(R.id.beginTimeLayout).setOnClickListener {
            DatePickerDialog(this@TaskSearchConditionDialog.activity!!, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                val dateString = "${year}-${month+1}-${if(dayOfMonth<10) "0"+dayOfMonth else dayOfMonth}"
                view.findViewById<TextView>(R.id.begindateTextView).text = dateString
                view.findViewById<TextView>(R.id.begindateTextView).setTextColor(ContextCompat.getColor(view.context, R.color.colorDark))
                // Picking either date is enough to enable the search button.
                activeButton(view)
            },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE)).show()
        }
        view.findViewById<ConstraintLayout>(R.id.endTimeLayout).setOnClickListener {
            DatePickerDialog(this@TaskSearchConditionDialog.activity!!, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                val dateString = "${year}-${month+1}-${if(dayOfMonth<10) "0"+dayOfMonth else dayOfMonth}"
                view.findViewById<TextView>(R.id.enddateTextView).text = dateString
                view.findViewById<TextView>(R.id.enddateTextView).setTextColor(ContextCompat.getColor(view.context, R.color.colorDark))
                activeButton(view)
            },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE)).show()
        }
        view.findViewById<ConstraintLayout>(R.id.keyLayout).setOnClickListener {
            keywordOptionDialog = MissionMoreOptionDialog()
            keywordOptionDialog?.title = "关键字"
            keywordOptionDialog?.setOnOkClickListener(object : MissionMoreOptionDialog.OnOkClickListener{
                override fun OnOkClick(title: String, editableValue: String?, selectedValue: MissionMoreOptionDialog.SelectItem?) {
                    // The panel is updated only when the child returns the same title literal that
                    // was set just above. Any other title skips straight to the dismiss.
                    if(title=="关键字")
                    {
                        view.findViewById<TextView>(R.id.keyTextView).text="已选择"
                        view.findViewById<TextView>(R.id.keyTextView).setTextColor(ContextCompat.getColor(view.context, R.color.colorDark))
                        // An empty input shows a placeholder and leaves the button as it is. A
                        // null value is not equal to "", so it takes the else branch: the label
                        // shows empty text and the button is activated.
                        if(editableValue=="")
                        {
                            view.findViewById<TextView>(R.id.keyContentTextView).text="未输入"
                        }
                        else
                        {
                            view.findViewById<TextView>(R.id.keyContentTextView).text=editableValue
                            activeButton(view)
                        }
                        view.findViewById<TextView>(R.id.keyContentTextView).setTextColor(ContextCompat.getColor(view.context, R.color.colorDark))
                        // Puts the module_enter drawable on the right side of the keyword content
                        // label at its own size.
                        view.findViewById<TextView>(R.id.keyContentTextView).setCompoundDrawablesWithIntrinsicBounds(null,null,
                            this@TaskSearchConditionDialog.resources.getDrawable(R.drawable.module_enter, null), null)
                    }
                    // Dismissed after every OK, whether or not the title matched.
                    keywordOptionDialog!!.dismiss()

                }

            })
            // Both child dialogs use the tag "1" in the same fragment manager.
            keywordOptionDialog?.show(this@TaskSearchConditionDialog.fragmentManager!!, "1")
        }
        view.findViewById<ConstraintLayout>(R.id.processLayout).setOnClickListener {
            processOptionDialog = MissionMoreOptionDialog()
            processOptionDialog?.title = "请选择流程"
            // Only the process dialog gets the "list" type; the keyword dialog keeps its default
            // type.
            processOptionDialog?.type = "list"
            processOptionDialog?.setOnOkClickListener(object : MissionMoreOptionDialog.OnOkClickListener{
                override fun OnOkClick(title: String, editableValue: String?, selectedValue: MissionMoreOptionDialog.SelectItem?) {
                    view.findViewById<TextView>(R.id.processTextView).text="已选择"
                    view.findViewById<TextView>(R.id.processTextView).setTextColor(ContextCompat.getColor(view.context, R.color.colorDark))
                    // The list dialog always hands a SelectItem; its name is empty when no option
                    // was tapped.
                    val selectContent = selectedValue!!.name
                    view.findViewById<TextView>(R.id.processContentTextView).text=selectContent
                    view.findViewById<TextView>(R.id.processContentTextView).setTextColor(ContextCompat.getColor(view.context, R.color.colorDark))
                    view.findViewById<TextView>(R.id.processContentTextView).setCompoundDrawablesWithIntrinsicBounds(null,null,
                        this@TaskSearchConditionDialog.resources.getDrawable(R.drawable.module_enter, null), null)
                    // Unlike the keyword path, this activates the button on every OK, even when
                    // the selected name is empty.
                    activeButton(view)
                    processOptionDialog!!.dismiss()
                }

            })
            processOptionDialog?.show(this@TaskSearchConditionDialog.fragmentManager!!, "1")
        }
        return view
    }

    interface OnCloseListener {
        fun onCloseListener()
    }
    override fun onDestroyView() {
        // Called before the base teardown on every destruction of the view, however the dialog was
        // closed.
        closeListener?.onCloseListener()
        super.onDestroyView()
    }
    /**
     * Gives the search button a blue background and a fixed label. Nothing in this class sets it
     * back, so once any choice activates it, it stays active for as long as the view exists.
     */
    fun activeButton(view: View)
    {
        view.findViewById<Button>(R.id.searchButton).setBackgroundResource(R.drawable.tasksearch_button_blue)
        view.findViewById<Button>(R.id.searchButton).text = "搜索"
    }
}
