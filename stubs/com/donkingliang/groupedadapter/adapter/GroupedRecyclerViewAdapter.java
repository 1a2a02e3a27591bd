// Stand-in for the grouped RecyclerView adapter library: flattens groups into rows
// (header if any, children, footer if any) and maps rows back to group/child positions.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    // Item view type = (sub-type << 2) | kind, so the kind and the adapter's own sub-type both survive.
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_CHILD = 3;

    protected Context mContext;
    private OnChildClickListener mOnChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /**
     * Returns 0 here, as do getFooterViewType and getChildViewType, so by default the layout
     * callbacks receive 0. The library's defaults instead return its own header, footer and child
     * type constants, and it passes those on to getHeaderLayout, getFooterLayout and
     * getChildLayout.
     */
    public int getHeaderViewType(int groupPosition) {
        return 0;
    }

    public int getFooterViewType(int groupPosition) {
        return 0;
    }

    public int getChildViewType(int groupPosition, int childPosition) {
        return 0;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    public int getGroupPositionForPosition(int position) {
        int[] item = locate(position);
        return item == null ? -1 : item[0];
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            count += getGroupItemCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] item = locate(position);
        int kind = item[1];
        int subType = kind == TYPE_HEADER ? getHeaderViewType(item[0])
                : kind == TYPE_FOOTER ? getFooterViewType(item[0])
                : getChildViewType(item[0], item[2]);
        return (subType << 2) | kind;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int kind = viewType & 3;
        int subType = viewType >> 2;
        int layout = kind == TYPE_HEADER ? getHeaderLayout(subType)
                : kind == TYPE_FOOTER ? getFooterLayout(subType)
                : getChildLayout(subType);
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int[] item = locate(position);
        if (item[1] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, item[0]);
        } else if (item[1] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, item[0]);
        } else {
            onBindChildViewHolder(holder, item[0], item[2]);
            if (mOnChildClickListener != null) {
                holder.itemView.setOnClickListener(view -> {
                    int[] clicked = locate(holder.getAdapterPosition());
                    if (clicked != null && clicked[1] == TYPE_CHILD) {
                        mOnChildClickListener.onChildClick(this, holder, clicked[0], clicked[2]);
                    }
                });
            }
        }
    }

    private int getGroupItemCount(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    // Returns {groupPosition, kind, childPosition} for a flat position, or null when there is no such row.
    private int[] locate(int position) {
        int groupCount = getGroupCount();
        for (int group = 0; position >= 0 && group < groupCount; group++) {
            int size = getGroupItemCount(group);
            if (position < size) {
                int child = position - (hasHeader(group) ? 1 : 0);
                int kind = child < 0 ? TYPE_HEADER : child < getChildrenCount(group) ? TYPE_CHILD : TYPE_FOOTER;
                return new int[] {group, kind, child};
            }
            position -= size;
        }
        return null;
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }
}
