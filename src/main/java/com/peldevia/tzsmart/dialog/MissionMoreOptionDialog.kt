/*
 * Bottom dialog that collects one search condition, either as free text or as a pick from a fixed
 * list, and reports it on confirm. Callers set title and type before showing it, since
 * onCreateView reads them once to label the dialog and show either the EditText or the
 * RecyclerView. In list mode, tapping an option records its title in a local variable. The confirm
 * button reads that value or the typed text, passes it to OnOkClickListener, and then dismisses.
 */
package com.peldevia.tzsmart.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.adapter.task.TaskSearchOptionsAdapter

/**
 * @description 查询任务更多选项条件
 */

class MissionMoreOptionDialog: DialogFragment() {
    /**
     * Read only in onCreateView, so it must be set before showing, and it is passed back unchanged
     * as OnOkClick's first argument.
     */
    var title:String=""
    var content:String=""
    var remark:String=""
    /**
     * Expected to be "text" or "list"; any other value leaves both views at their layout
     * visibility and confirms with both values null.
     */
    var type:String="text"
    private var mOnOkClickListener:OnOkClickListener?=null
    fun setOnOkClickListener(listener:OnOkClickListener){
        mOnOkClickListener = listener
    }
    override fun onStart() {
        super.onStart()
        val dialogWindow = this.dialog?.window
        val lp:WindowManager.LayoutParams = dialogWindow!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        // Height wraps the content, so the sheet is only as tall as the text field or the list.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp
        dialogWindow.setDimAmount(0.4f)
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window?.setWindowAnimations(R.style.animate_dialog)   //动画
        val view:View = inflater.inflate(R.layout.dialog_mission_more_option,container)
        //修改对话框控件
        view.findViewById<TextView>(R.id.titleTextView).text = title

        //判断是何种类型的对话框
        if(type == "text"){
            view.findViewById<EditText>(R.id.content).visibility = EditText.VISIBLE
            view.findViewById<RecyclerView>(R.id.optionList).visibility = RecyclerView.GONE
        }
        val optionList:MutableList<Map<String,Any>> = mutableListOf()
        // Shared by the click listener and the confirm handler, and it keeps its initial value if
        // confirm is pressed without a pick.
        var optionValue:String = ""
        if(type == "list"){
            view.findViewById<EditText>(R.id.content).visibility = EditText.GONE
            view.findViewById<RecyclerView>(R.id.optionList).visibility = RecyclerView.VISIBLE
            val taskSearchOptionsAdapter = TaskSearchOptionsAdapter()  //创建实例化的适配器
            optionList.add(mutableMapOf("selected" to false,"title" to "myProcess v1.0"))
            optionList.add(mutableMapOf("selected" to false,"title" to "新店开户流程"))
            optionList.add(mutableMapOf("selected" to false,"title" to "基于Mermaid的甘特图"))
            taskSearchOptionsAdapter.setOptionList(optionList)
            taskSearchOptionsAdapter.setOnItemClickListener(object :TaskSearchOptionsAdapter.OnItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    // Only the title is kept, so the last tapped option wins.
                    optionValue = optionList[position]["title"].toString()
                    println(optionValue)
                }
            })
            view.findViewById<RecyclerView>(R.id.optionList).adapter = taskSearchOptionsAdapter
            view.findViewById<RecyclerView>(R.id.optionList).layoutManager = LinearLayoutManager(context)
        }

        view.findViewById<TextView>(R.id.confirmTextView).setOnClickListener {
            // Without a listener, the button still dismisses the dialog.
            if(mOnOkClickListener!=null){
                val content:String = when(type){
                    "text" -> view.findViewById<EditText>(R.id.content).text.toString()
                    "list" -> optionValue
                    else -> ""
                }
                // Text mode sends the typed string, and list mode wraps the chosen title in
                // SelectItem, so only one value is non-null.
                mOnOkClickListener?.OnOkClick(title, if (type == "text") content else null, if (type == "list") SelectItem(content) else null)
            }
            dismiss()
        }
        return view
    }
    interface OnOkClickListener{   //点击确定后的接口
        fun OnOkClick(title: String, editableValue: String?, selectedValue: SelectItem?)
    }
    class SelectItem(val name: String)
}
