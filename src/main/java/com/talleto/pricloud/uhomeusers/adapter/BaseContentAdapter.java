/*
 * A generic list adapter that keeps the context, an inflater and the backing list. It answers
 * count, item and ID from that list and hands row building to subclasses through getConvertView.
 */
package com.talleto.pricloud.uhomeusers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over dataList; subclasses build each row in getConvertView.
 */
public abstract class BaseContentAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> dataList;

	public BaseContentAdapter(Context context, List<T> dataList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	public abstract View getConvertView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConvertView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the ListView shows no rows instead of failing.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row IDs are just positions, so they carry no identity across setDataList.
		return position;
	}

	public String getResString(int resId) {
		return mContext.getResources().getString(resId);
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
		// The new list replaces the old reference, and notifyDataSetChanged makes the attached
		// list redraw.
		notifyDataSetChanged();
	}
}
