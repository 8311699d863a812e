/*
 * Binds each Equipment to a management row showing its terminal, a type label derived from its
 * identify code, an icon chosen by type ID, and its user name and password. Rows are reused
 * through a ViewHolder created at inflation and kept in the view's tag. The data list and inflater
 * come from BaseContentAdapter.
 */
package com.talleto.pricloud.uhomeusers.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Equipment;

import java.util.List;

@SuppressLint("NewApi")
public class EquipmentListAdapter extends BaseContentAdapter<Equipment> {

	public EquipmentListAdapter(Context context, List<Equipment> dataList) {
		super(context, dataList);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is offered; recycled rows take their holder
		// from the tag instead of looking up their children again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.equipment_management_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setCurItmIndex(position);
		
		final Equipment equipment = dataList.get(position);
		viewHolder.tv_equipment_name.setText(equipment.getEquipmentTerminal());
		// Codes not listed below leave type empty, so the type field shows blank text.
		String type = "";
		// The label is reset on every bind because a recycled row may still show "UID:" from an
		// earlier "34" device.
		viewHolder.tv_equipment_username_txt.setText("设备用户名:");
		// Identify codes map to labels, e.g. "000000-B" gives R.string.U9UDP; "34" uses the
		// literal "H3(P2P)" and also relabels the user name field as UID.
		if(equipment.getEquipmentIdentify().equals("000000-A")){
			type = getResString(R.string.U9TCP);
		}else if(equipment.getEquipmentIdentify().equals("000000-B")){
			type = getResString(R.string.U9UDP);
		}else if(equipment.getEquipmentIdentify().equals("32")){
			type = getResString(R.string.H3);
		}else if(equipment.getEquipmentIdentify().equals("99")){
			type = getResString(R.string.F);
		}else if(equipment.getEquipmentIdentify().equals("33")){
			type = getResString(R.string.onvif);
		}else if(equipment.getEquipmentIdentify().equals("34")){
			type="H3(P2P)";
			viewHolder.tv_equipment_username_txt.setText("UID:");
		}

		// Type ID 1 gets the camera icon; every other value, 0 included, gets the video icon.
		if(equipment.getEquipmentTypeID() == 1){
			viewHolder.iv_equipment_img.setImageResource(R.drawable.equipment_camera);
		}else{
			viewHolder.iv_equipment_img.setImageResource(R.drawable.equipment_video);
		}
		viewHolder.tv_equipment_type.setText(type);
		viewHolder.tv_equipment_username.setText(equipment.getEquipmentName());
		viewHolder.tv_equipment_pwd.setText(equipment.getEquipmentPWD());
		return convertView;
	}
	private class ViewHolder {

		private ImageView iv_equipment_img;
		private TextView tv_equipment_name,tv_equipment_type,tv_equipment_username,tv_equipment_pwd,tv_equipment_username_txt;

		private int curItmIndex;

		public synchronized int getCurItmIndex() {
			return curItmIndex;
		}

		public synchronized void setCurItmIndex(int curItmIndex) {
			this.curItmIndex = curItmIndex;
		}

		public ViewHolder(View convertView) {
			this.iv_equipment_img = (ImageView) convertView
					.findViewById(R.id.iv_equipment_img);
			this.tv_equipment_type = (TextView) convertView
					.findViewById(R.id.tv_equipment_type);
			tv_equipment_username_txt = (TextView) convertView
					.findViewById(R.id.tv_equipment_username_txt);
			this.tv_equipment_name = (TextView) convertView
					.findViewById(R.id.tv_equipment_name);
			this.tv_equipment_username = (TextView) convertView
					.findViewById(R.id.tv_equipment_username);
			this.tv_equipment_pwd = (TextView) convertView
					.findViewById(R.id.tv_equipment_pwd);

		}
	}
	
}
