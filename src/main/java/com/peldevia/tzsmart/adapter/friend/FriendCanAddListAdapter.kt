/*
 * Shows friend candidates in groups: each group has a header with its name and one row per child
 * with a name, a company line and an add button, with no footers. The caller fills
 * friendCanAddGroupList and must refresh the adapter itself, since nothing here calls a notify
 * method. A press on an add button goes out through the listener set with setOnItemClickListener.
 */
package com.peldevia.tzsmart.adapter.friend

import android.content.Context
import android.view.View
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.peldevia.tzsmart.R
import com.peldevia.tzsmart.bo.friend.FriendCanAddGroup

class FriendCanAddListAdapter(context: Context) : GroupedRecyclerViewAdapter(context) {
    /**
     * Group and child positions from the base adapter index into this list without bounds checks,
     * so it must not shrink without a refresh.
     */
    var friendCanAddGroupList: ArrayList<FriendCanAddGroup> = ArrayList<FriendCanAddGroup>()

    override fun getGroupCount(): Int {
        return friendCanAddGroupList.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return friendCanAddGroupList.get(groupPosition).children.size
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.adapter_friend_cad_add_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        // hasFooter returns false for every group, so this id is not meant to be inflated.
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.adapter_friend_cad_add_item
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        val group = friendCanAddGroupList.get(groupPosition)
        holder?.setText(R.id.groupTextView, group.groupName)
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(
        holder: BaseViewHolder?,
        groupPosition: Int,
        childPosition: Int
    ) {
        val children = friendCanAddGroupList.get(groupPosition).children

        holder?.setText(R.id.friendName, children.get(childPosition).nickname)
        holder?.setText(R.id.companyName, children.get(childPosition).bgName)
        //添加好友
        val button = holder?.itemView?.findViewById<TextView>(R.id.addButton)
        // The listener field is read at press time, so a listener set after binding still gets the
        // click; the positions are the ones captured when the row was bound.
        button?.setOnClickListener {
            mOnItemClickListener?.onItemClick(holder!!.itemView, groupPosition, childPosition)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }


    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    //RecyclerView点击事件
    interface OnItemClickListener {
        fun onItemClick(view: View, groupPosition: Int, childPosition: Int)
    }
}
