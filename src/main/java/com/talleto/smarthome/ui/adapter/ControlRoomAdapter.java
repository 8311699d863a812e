/*
 * Grid adapter for rooms. Each cell shows the same room icon and the Roomdev's seat name, and a
 * recycled cell is reused when the grid passes one.
 */
package com.talleto.smarthome.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.adapter.BaseContentAdapter;
import com.talleto.smarthome.entity.Roomdev;

import java.util.List;

/**
 * 房间九宫格: 图标和房间名称.
 */
public class ControlRoomAdapter extends BaseContentAdapter<Roomdev> {

	public ControlRoomAdapter(Context context, List<Roomdev> list) {
		super(context, list);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent, so layout parameters declared on the layout's
			// root are ignored.
			convertView = mInflater.inflate(R.layout.fragment_smlistiew_item, null);
		}
		// No holder is kept, so the icon and text views are found by id again on every call.
		Roomdev info = dataList.get(position);
		((ImageView) convertView.findViewById(R.id.imgSmartHome)).setImageResource(com.cymenia.smarthome.R.drawable.sh_room);
		((TextView) convertView.findViewById(R.id.txtSmartHome)).setText(info.getSeatname());
		return convertView;
	}
}
