/*
 * Shows a flat list of modules, each row with a name and an icon fetched on a background thread.
 * Binding sets the name at once and tags the image view with the icon string. It then starts a
 * thread that loads the image and posts it to the UI thread of the Activity held in context. Row
 * taps go to the listener set through setOnItemClickListener.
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
import com.peldevia.tzsmart.bo.dashboard.ModuleItem
import com.peldevia.tzsmart.utils.ImgUtils

class ModuleAdapter() : RecyclerView.Adapter<ModuleAdapter.ViewHolder>() {

    var moduleList : ArrayList<ModuleItem> = ArrayList<ModuleItem>()
    private var mOnItemClickListener : OnItemClickListener? = null

    /**
     * Must hold an Activity, set through the secondary constructor, because binding casts it to
     * Activity to post loaded images. With the no-argument constructor it stays null.
     */
    var context : Context? =null

    constructor(context : Context) : this() {
        this.context = context
    }

    fun setOnItemClickListener(onItemClickListener :  OnItemClickListener){
        this.mOnItemClickListener =onItemClickListener
    }

    interface OnItemClickListener{
        fun onItemClick(view : View, position: Int) : Unit
    }

    class ViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        var moduleName : TextView = view.findViewById<TextView>(R.id.moduleNameView)
        var moduleImg: ImageView = view.findViewById<ImageView>(R.id.moduleImgView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view : View = inflater.inflate(R.layout.adapter_module,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return moduleList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = moduleList[position]
        holder.moduleName.text = item.name
        val icon = item.icon
        // The row remembers which icon it shows, so a load finishing after a rebind is dropped.
        holder.moduleImg.tag = icon
        if(icon!=null){
            // The loader gets the full icon string and its last path segment; "img/mod/pump.png"
            // gives "pump.png".
            val strList = icon.split("/")
            print(strList[strList.size-1])

            object : Thread() {
                override fun run() {
                    //更新界面

                    val drawable:Drawable? = ImgUtils.loadImageFromNetwork(icon,strList[strList.size-1])
                    (context as Activity).runOnUiThread {
                        // Checked on the UI thread by equals. If the row was rebound to another
                        // icon, or to none, while loading, this drawable is dropped.
                        if (holder.moduleImg.tag == icon) holder.moduleImg.setImageDrawable(drawable)
                    }
                }
            }.start()
        }
        holder.itemView.setOnClickListener(View.OnClickListener {
            // Reports the position this row was bound with. Nothing happens when no listener is
            // set.
            this.mOnItemClickListener?.onItemClick(it,position)
        })
    }
}
