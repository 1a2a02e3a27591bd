/*
 * Lists bg entries with their code and name, inflating a separate layout for rows whose selected
 * flag is set. Tapping a row clears every other flag, sets its own, redraws the whole list so each
 * row picks its layout again, then reports the position to the listener.
 */
package com.peldevia.tzsmart.adapter.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.bo.bg.BgItem

class BgAdapter  : RecyclerView.Adapter<BgAdapter.ViewHolder>{
    var bgList: ArrayList<BgItem> = ArrayList<BgItem>()
    var context: Context? = null

    constructor() {}


    constructor(context: Context) : this() {
        this.context = context
    }

    override fun getItemViewType(position: Int): Int {
        return if (bgList.get(position).selected) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        if (viewType == 1) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_bg_selected, parent, false)

        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_bg_unselected, parent, false)

        }
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return bgList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bgItem = bgList.get(position)
        holder.bgCode.text = bgItem.bgNo
        holder.bgName.text = bgItem.bgName
        holder.itemView.setOnClickListener {
            // For a list of 3 and a click at position 2, the flags become false, false, true;
            // notifyDataSetChanged then rebinds every row, and rows whose view type changed get a
            // holder of the matching layout.
            bgList.forEachIndexed{index, bo->
                bo.selected = index == position
            }
            notifyDataSetChanged()
            // Called after the flags change and the redraw request, so the listener sees the new
            // selection in bgList.
            mOnItemClickListener?.onItemClick(holder.itemView, position)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var bgName: TextView
        lateinit var bgCode: TextView

        /**
         * Both layouts must hold bgNameTextView and bgCodeTextView, since this one holder type
         * serves both view types.
         */
        init {
            bgName = view.findViewById(R.id.bgNameTextView)
            bgCode = view.findViewById(R.id.bgCodeTextView)
        }
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    //RecyclerView点击事件
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

}
