/*
 * Fills a plain one-line list with the PORRT_Name of each PropertyRepairType, reusing recycled
 * rows.
 */
package com.talleto.pricloud.uhomeusers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talleto.pricloud.uhomeusers.entity.PropertyRepairType;

import java.util.List;

/**
 * One row per entry of the type picker: its name.
 */
public class RepairEquipmentSelectionAdapter extends BaseContentAdapter<PropertyRepairType> {

	public RepairEquipmentSelectionAdapter(Context context, List<PropertyRepairType> dataList) {
		super(context, dataList);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when the ListView has none to recycle; the platform
			// layout's root is the TextView that the next line casts to.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(dataList.get(position).getPORRT_Name());
		return convertView;
	}
}
