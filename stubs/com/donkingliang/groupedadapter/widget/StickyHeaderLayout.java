// Stand-in for the grouped adapter library's sticky header layout: wraps a RecyclerView and, when sticky,
// overlays the header of the group of the first visible row at the top.
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class StickyHeaderLayout extends FrameLayout {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter<?> mAdapter;
    private BaseViewHolder mHeaderHolder;
    private int mHeaderViewType;
    private int mHeaderGroup = -1;
    private boolean mSticky;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (mRecyclerView == null && child instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) child;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    updateStickyHeader();
                }
            });
        }
    }

    public void setSticky(boolean sticky) {
        mSticky = sticky;
        updateStickyHeader();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateStickyHeader();
    }

    /**
     * The stub only hides or shows one header pinned at the top and rebinds it when the first
     * visible row's group changes. It never slides that header upward as the next group's header
     * scrolls in below it, unlike the library's sticky layout, which pushes the current header off
     * as the next one arrives.
     */
    private void updateStickyHeader() {
        RecyclerView.Adapter<?> adapter = mRecyclerView == null ? null : mRecyclerView.getAdapter();
        if (adapter != mAdapter) {
            if (mHeaderHolder != null) {
                removeView(mHeaderHolder.itemView);
                mHeaderHolder = null;
            }
            mAdapter = adapter;
        }
        GroupedRecyclerViewAdapter grouped = adapter instanceof GroupedRecyclerViewAdapter ? (GroupedRecyclerViewAdapter) adapter : null;
        int group = -1;
        if (mSticky && grouped != null && mRecyclerView.getChildCount() > 0) {
            int position = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
            group = grouped.getGroupPositionForPosition(position);
        }
        if (group < 0 || !grouped.hasHeader(group)) {
            if (mHeaderHolder != null) {
                mHeaderHolder.itemView.setVisibility(GONE);
            }
            mHeaderGroup = -1;
            return;
        }
        int viewType = grouped.getHeaderViewType(group);
        if (mHeaderHolder == null || viewType != mHeaderViewType) {
            if (mHeaderHolder != null) {
                removeView(mHeaderHolder.itemView);
            }
            mHeaderHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(grouped.getHeaderLayout(viewType), this, false));
            mHeaderViewType = viewType;
            mHeaderGroup = -1;
            addView(mHeaderHolder.itemView);
        }
        if (group != mHeaderGroup) {
            grouped.onBindHeaderViewHolder(mHeaderHolder, group);
            mHeaderGroup = group;
        }
        mHeaderHolder.itemView.setVisibility(VISIBLE);
    }
}
