/*
 * Shows mission groups as a grouped list. Each group gets a header with its name and child count,
 * then one row per child with the child's name, and no footer. Counts and bindings all read
 * missionGroupList by position, so what is shown always comes from the same data.
 */
package com.peldevia.tzsmart.adapter.mission

import android.content.Context
import android.view.View
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.bo.mission.MissionGroup

class MissionAdapter(context: Context?) : GroupedRecyclerViewAdapter(context) {

    /**
     * Callers fill or replace this list. Positions from the base adapter index straight into it
     * and into each group's children, so an out-of-range position throws.
     */
    var missionGroupList : ArrayList<MissionGroup> = ArrayList<MissionGroup>()

    override fun getGroupCount(): Int {
        return missionGroupList.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        val group = missionGroupList.get(groupPosition)
        return group.children.size
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.adapter_mission_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        // Paired with hasFooter returning false for every group, so no footer layout is supplied.
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.adapter_mission_item
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        val group = missionGroupList.get(groupPosition)
        holder?.setText(R.id.missionTypeTextView,group.groupName)
        // The count is the size of children; a group with 3 children shows "3".
        holder?.setText(R.id.missionTypeCountTextView,group.children.size.toString())
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        val group = missionGroupList.get(groupPosition)
        holder?.setText(R.id.missionNameTextView, group.children.get(childPosition).name)
    }

    /**
     * A tap on a child row reports its group and child positions.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        // Header taps are not forwarded. Only child taps reach the listener, with the tapped row's
        // view.
        setOnChildClickListener { _, holder, groupPosition, childPosition ->
            onItemClickListener.onItemClick(holder.itemView, groupPosition, childPosition)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, groupPosition: Int, childPosition: Int)
    }
}
