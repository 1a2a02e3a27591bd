/*
 * Builds a grouped option menu: each group shows a header with its name, then one row per child
 * with its name, an optional remark and an optional icon. Children with a remark get a second
 * layout through getChildViewType, and the binder fills the remark only for them. A separator
 * under a group's last row marks the gap to the next group. The list is read in place, so the
 * caller must refresh the adapter after changing it.
 */
package com.peldevia.tzsmart.adapter.home

import android.content.Context
import androidx.core.content.ContextCompat
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.bo.home.HomeOptionGroup

class HomeOptionAdapter(context: Context) : GroupedRecyclerViewAdapter(context) {
    var homeOptionGroupList: ArrayList<HomeOptionGroup> = ArrayList<HomeOptionGroup>()

    override fun getGroupCount(): Int {
        return homeOptionGroupList.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return homeOptionGroupList.get(groupPosition).children.size
    }

    /**
     * An item with an empty remark uses type 0 and any other item uses type 1. getChildLayout maps
     * 0 to the plain layout and 1 to the remark layout.
     */
    override fun getChildViewType(groupPosition: Int, childPosition: Int): Int {
        return if (homeOptionGroupList.get(groupPosition).children.get(childPosition).remark == "") 0 else 1
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.adapter_home_option_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return if (viewType == 0) R.layout.adapter_home_option_item else R.layout.adapter_home_option_item_remark
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        val group = homeOptionGroupList.get(groupPosition)
        holder?.setText(R.id.optionHeaderTextview, group.groupName)
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(
        holder: BaseViewHolder?,
        groupPosition: Int,
        childPosition: Int
    ) {
        val group = homeOptionGroupList.get(groupPosition)
        holder?.setText(R.id.optionItemTextview, group.children.get(childPosition).optionName)
        // Shows the underline only on the final child of each group except the last group; with 3
        // groups of 2 children, rows (0,1) and (1,1) show it and (2,1) does not.
        if (childPosition == group.children.size - 1 && groupPosition != homeOptionGroupList.size - 1) {
            holder?.setVisible(R.id.underlineTextView, true)
        } else {
            // Both branches set visibility because row views are reused, so a row would otherwise
            // keep the underline from an earlier binding.
            holder?.setVisible(R.id.underlineTextView, false)
        }
        if (group.children.get(childPosition).remark !="") {
            holder?.setText(R.id.remarkTextView, group.children.get(childPosition).remark)
        }

        // imgId is a drawable resource id. A value of 0 or less shows no image, as the layout
        // defines.
        if (group.children.get(childPosition).imgId > 0) {
            val drawable = ContextCompat.getDrawable(
                mContext,
                group.children.get(childPosition).imgId
            )
            holder?.setImageDrawable(R.id.optionImgView,drawable)
        } else {
            // Cleared explicitly so a reused row does not keep an icon from an earlier child.
            holder?.setImageDrawable(R.id.optionImgView, null)
        }


    }
}
