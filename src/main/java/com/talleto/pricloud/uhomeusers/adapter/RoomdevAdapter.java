/*
 * Fills a plain one-line list with the seat name of each Roomdev, reusing recycled rows.
 */
package com.talleto.pricloud.uhomeusers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talleto.smarthome.entity.Roomdev;

import java.util.List;

/**
 * One row per room of the control center: the room's name.
 */
public class RoomdevAdapter extends BaseContentAdapter<Roomdev> {

	public RoomdevAdapter(Context context, List<Roomdev> dataList) {
		super(context, dataList);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with its parent but not attached, as a ListView requires; the root is a
			// TextView, so the cast below holds.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(dataList.get(position).getSeatname());
		return convertView;
	}
}
