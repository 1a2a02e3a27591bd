/*
 * Lists ModuleItemChild entries using the adapter_module_level_one layout: a title plus an icon
 * loaded off the main thread. Binding writes the name and tags the image view with the icon
 * string. A new thread then fetches the image and hands it to the UI thread of the Activity in
 * context. Taps go to the listener given through setOnItemClickListener, with the bound position.
 */
package com.peldevia.tzsmart.adapter.module

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.bo.dashboard.ModuleItemChild
import com.peldevia.tzsmart.utils.ImgUtils

class ModuleLevelOneAdapter() : RecyclerView.Adapter<ModuleLevelOneAdapter.ViewHolder>() {
    var moduleList: ArrayList<ModuleItemChild> = ArrayList<ModuleItemChild>()
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Only the secondary constructor sets this. Image loading casts it to Activity, so it must be
     * an Activity whenever an item has an icon.
     */
    var context : Context? =null

    constructor(context : Context) : this() {
        this.context = context
    }
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int): Unit
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var childName: TextView = view.findViewById<TextView>(R.id.childTitleTextView)
        var childImg: ImageView = view.findViewById<ImageView>(R.id.childImgView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.adapter_module_level_one, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return moduleList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = moduleList[position]
        holder.childName.text = item.name

        val icon = item.icon
        // The row remembers which icon it shows, so a load finishing after a rebind is dropped.
        holder.childImg.tag = icon
        if(icon!=null) {
            // The loader receives the icon and its last "/" segment, e.g. "a/b/c.png" gives
            // "c.png".
            val strList = icon.split("/")
            object : Thread() {
                override fun run() {
                    //更新界面
                    val drawable:Drawable? = ImgUtils.loadImageFromNetwork(icon,strList[strList.size-1])
                    (context as Activity).runOnUiThread {
                        // The tag comparison runs on the UI thread. A row recycled for a different
                        // or null icon keeps its newer state and ignores this result.
                        if (holder.childImg.tag == icon) holder.childImg.setImageDrawable(drawable)
                    }
                }
            }.start()
        }
        holder.itemView.setOnClickListener(View.OnClickListener {
            // The position is the one captured at bind time. With no listener set, the tap is
            // ignored.
            this.mOnItemClickListener?.onItemClick(it, position)
        })

    }
}
