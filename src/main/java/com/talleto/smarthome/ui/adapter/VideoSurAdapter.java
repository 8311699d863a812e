/*
 * Binds each Equipment to a grid cell, with an icon chosen by its identify code and its terminal
 * name as the label.
 */
package com.talleto.smarthome.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.adapter.BaseContentAdapter;
import com.talleto.smarthome.entity.Equipment;

import java.util.List;

/**
 * 视频设备九宫格: 按设备识别码的图标 (33 ONVIF, 34 P2P, 其他终端) 和设备名称.
 */
public class VideoSurAdapter extends BaseContentAdapter<Equipment> {

	public VideoSurAdapter(Context context, List<Equipment> list) {
		super(context, list);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_smlistiew_item, null);
		}
		// The code is tested with "33".equals(...), so a null code falls through to the terminal
		// icon rather than throwing. The drawables come from com.cymenia.smarthome.R, and the
		// layout and ids from com.talleto.pricloud.R.
		Equipment info = dataList.get(position);
		((ImageView) convertView.findViewById(R.id.imgSmartHome)).setImageResource("33".equals(info.getEquipmentIdentify()) ? com.cymenia.smarthome.R.drawable.she_xiang_tou2
				: "34".equals(info.getEquipmentIdentify()) ? com.cymenia.smarthome.R.drawable.she_xiang_tou
				: com.cymenia.smarthome.R.drawable.zhong_duan);
		((TextView) convertView.findViewById(R.id.txtSmartHome)).setText(info.getEquipmentTerminal());
		return convertView;
	}
}
