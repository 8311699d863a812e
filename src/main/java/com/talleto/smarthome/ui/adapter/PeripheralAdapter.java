/*
 * Fills each scene_edit_item row with a DevInfo's name and wires the row's modify and delete
 * buttons to the static dialogs of PeripheralAddActivity for that same device.
 */
package com.talleto.smarthome.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.adapter.BaseContentAdapter;
import com.talleto.smarthome.entity.DevInfo;
import com.talleto.smarthome.ui.activity.PeripheralAddActivity;

import java.util.List;

/**
 * 外设列表: name, 修改 and 删除 (dialogs of PeripheralAddActivity).
 */
public class PeripheralAdapter extends BaseContentAdapter<DevInfo> {

	public PeripheralAdapter(Context context, List<DevInfo> list) {
		super(context, list);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.scene_edit_item, null);
		}
		// Declared final so the click listeners below can capture it; both listeners are set again
		// on every call, so a recycled row's buttons always act on the device it now shows, not
		// the one it held before.
		final DevInfo info = dataList.get(position);
		((TextView) convertView.findViewById(R.id.txtSceneName)).setText(info.getDevName());
		convertView.findViewById(R.id.btnModify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PeripheralAddActivity._showModifyDialog(info);
			}
		});
		convertView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PeripheralAddActivity._showDeleteDialog(info);
			}
		});
		return convertView;
	}
}
