package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

/**
 * STAND-IN for BaseRecyclerViewAdapterHelper 1.x's com.chad.library.adapter.base.BaseItemDraggableAdapter:
 * rows that can be swiped away. The listener hears of a swipe before the row goes; positions are
 * data positions.
 */
public abstract class BaseItemDraggableAdapter<T> extends BaseQuickAdapter<T> {
    private boolean itemSwipeEnabled;
    private OnItemSwipeListener mOnItemSwipeListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableSwipeItem() {
        itemSwipeEnabled = true;
    }

    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        mOnItemSwipeListener = listener;
    }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    /**
     * The listener is called even before enableSwipeItem; the library calls it only once swiping
     * is enabled.
     */
    public void onItemSwipeStart(RecyclerView.ViewHolder holder) {
        if (mOnItemSwipeListener != null) {
            mOnItemSwipeListener.onItemSwipeStart(holder, dataPosition(holder));
        }
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder holder) {
        if (mOnItemSwipeListener != null) {
            mOnItemSwipeListener.clearView(holder, dataPosition(holder));
        }
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder holder, float dX, float dY, boolean isCurrentlyActive) {
        if (mOnItemSwipeListener != null) {
            mOnItemSwipeListener.onItemSwipeMoving(canvas, holder, dX, dY, isCurrentlyActive);
        }
    }

    /**
     * No range check before the removal, unlike the library, which removes only positions within
     * the data.
     */
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        int position = dataPosition(holder);
        if (mOnItemSwipeListener != null) {
            mOnItemSwipeListener.onItemSwiped(holder, position);
        }
        mData.remove(position);
        notifyItemRemoved(holder.getAdapterPosition());
    }
}
