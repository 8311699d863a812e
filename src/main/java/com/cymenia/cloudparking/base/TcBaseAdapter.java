/*
 * Keeps list items in its own ArrayList and serves the count, items and ids from it to the list
 * view, leaving row building to subclasses through getView. Adding, replacing and clearing each
 * change the list and then notify the view to refresh.
 */
package com.cymenia.cloudparking.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 通过泛型抽象出Adapter实现的共同点
 */
public abstract class TcBaseAdapter<T> extends BaseAdapter {
    private final String TAG = getClass().getSimpleName();
    protected List<T> mData = new ArrayList<>();
    protected Context mContext;
    protected LayoutInflater mInflater;

    public TcBaseAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    /**
     * Appends after the existing items; a null list throws from addAll.
     */
    public void addItems(List<T> itemList) {
        mData.addAll(itemList);
        notifyDataSetChanged();
    }

    public void setItems(List<T> itemList) {
        // Clears before copying, so passing mData itself would leave the adapter empty.
        mData.clear();
        mData.addAll(itemList);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids change when items shift.
        return i;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * 字符串格式化
     *
     * @param strId 格式化字符ID
     * @param parks 格式化字符参数
     * @return 格式化后的字符串
     */
    public String strFormat(int strId, String parks) {
        // Fills the resource's format text with the single argument, e.g. a text containing one %s
        // with "A1" yields that text with A1 in its place.
        return String.format(mContext.getResources().getString(strId), parks);
    }
}
