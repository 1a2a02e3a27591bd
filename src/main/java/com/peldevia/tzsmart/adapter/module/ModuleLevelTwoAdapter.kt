/*
 * Lists ModuleItemChild entries using the adapter_module_level_two layout, each row showing a
 * title and an icon. The title is set during binding. The icon is fetched on a separate thread and
 * applied on the UI thread of the Activity stored in context. The image view's tag holds the icon
 * string so late results can be matched to the row. Row taps are forwarded with the bound
 * position.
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

class ModuleLevelTwoAdapter() : RecyclerView.Adapter<ModuleLevelTwoAdapter.ViewHolder>() {

    var moduleList: ArrayList<ModuleItemChild> = ArrayList<ModuleItemChild>()
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Set by the secondary constructor. It has to be an Activity, since the icon thread casts it
     * to post its result.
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
        val view: View = inflater.inflate(R.layout.adapter_module_level_two, parent, false)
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
            // The last segment of the icon path goes to the loader with the full string, e.g.
            // "x/y/z.png" yields "z.png".
            val strList = icon.split("/")
            object : Thread() {
                override fun run() {
                    //更新界面
                    val drawable:Drawable? = ImgUtils.loadImageFromNetwork(icon,strList[strList.size-1])
                    (context as Activity).runOnUiThread {
                        // If the row was rebound while the image loaded, the tag no longer equals
                        // this icon and the drawable is discarded.
                        if (holder.childImg.tag == icon) holder.childImg.setImageDrawable(drawable)
                    }
                }
            }.start()
        }

        holder.itemView.setOnClickListener(View.OnClickListener {
            // Passes the position captured when the row was bound. Without a listener, nothing is
            // reported.
            this.mOnItemClickListener?.onItemClick(it, position)
        })
    }
}
