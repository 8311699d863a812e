/*
 * List-backed ListView adapter. Subclasses supply getView, while the base keeps items in its own
 * list, reports counts and items from it and uses the position as the item id.
 */
package com.brirolor.mvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class TcBaseAdapter<T> extends BaseAdapter {
	protected List<T> mData = new ArrayList<T>();
	protected Context mContext;
	protected LayoutInflater mInflater;
	private final String TAG = getClass().getSimpleName();

	public TcBaseAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isEmpty() {
		return mData.isEmpty();
	}
	
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void addItems(List<T> items) {
		mData.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * The list is cleared before copying, so a null argument throws after the clear and leaves the
	 * list empty without a change notification.
	 */
	public void setItems(List<T> items) {
		mData.clear();
		mData.addAll(items);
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
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Fills the resource's format string with one argument; for example, "Door %s" with "A" gives
	 * "Door A".
	 */
	public String strFormat(int resId, String suffix) {
		String str = mContext.getResources().getString(resId);
		return String.format(str, suffix);
	}

}
