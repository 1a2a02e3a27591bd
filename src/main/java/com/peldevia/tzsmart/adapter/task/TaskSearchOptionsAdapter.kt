/*
 * Shows the list given to setOptionList, with each title blue when its "selected" is true and dark
 * otherwise. A tap rewrites every row's map, redraws all rows and then calls the listener with the
 * tapped position.
 */
package com.peldevia.tzsmart.adapter.task

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peldevia.tzsmart.R

/**
 * Rows of option maps ("title", "selected"); a tap marks that row the only selected one.
 */
class TaskSearchOptionsAdapter : RecyclerView.Adapter<TaskSearchOptionsAdapter.ViewHolder>() {
    private var optionList: MutableList<Map<String, Any>> = mutableListOf()
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOptionList(optionList: MutableList<Map<String, Any>>) {
        // The list is kept by reference, so taps change the caller's list too; the caller must
        // notify the adapter after setting it.
        this.optionList = optionList
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_task_search_option, parent, false))
    }

    override fun getItemCount(): Int {
        return optionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = optionList[position]
        holder.title.text = option["title"].toString()
        // A missing or non-Boolean "selected" counts as not selected.
        val color = if (option["selected"] == true) R.color.colorBlue else R.color.colorDark
        holder.title.setTextColor(ContextCompat.getColor(holder.itemView.context, color))
        holder.itemView.setOnClickListener {
            for (index in optionList.indices) {
                // The maps are read-only, so each row becomes a copy with "selected" set: tapping
                // row 1 of 3 gives false, true, false.
                optionList[index] = optionList[index] + ("selected" to (index == position))
            }
            notifyDataSetChanged()
            mOnItemClickListener?.onItemClick(holder.itemView, position)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.optionTitleTextView)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
