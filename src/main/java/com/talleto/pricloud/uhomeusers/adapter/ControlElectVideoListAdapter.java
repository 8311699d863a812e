/*
 * Fills a plain one-line list with the terminal name of each Equipment, reusing recycled rows.
 */
package com.talleto.pricloud.uhomeusers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talleto.smarthome.entity.Equipment;

import java.util.List;

/**
 * One row per equipment of the control center's video list: its name.
 */
public class ControlElectVideoListAdapter extends BaseContentAdapter<Equipment> {

	public ControlElectVideoListAdapter(Context context, List<Equipment> dataList) {
		super(context, dataList);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// simple_list_item_1 is a single TextView, which is why the row is cast to TextView
			// below; recycled rows skip inflation.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(dataList.get(position).getEquipmentTerminal());
		return convertView;
	}
}
