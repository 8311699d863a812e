/*
 * Binds each Scene to a grid cell showing its name and an icon. The icon is picked by comparing
 * the name with five localized scene names and by checking the scene's selected flag. Cells are
 * reused through a ViewHolder kept in the view's tag, and the data list comes from
 * BaseContentAdapter.
 */
package com.talleto.pricloud.uhomeusers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Scene;

import java.util.List;

public class SceneAdapter extends BaseContentAdapter<Scene>{

	public SceneAdapter(Context context, List<Scene> dataList) {
		super(context, dataList);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A cell is inflated only when no recycled view is offered; otherwise the holder stored in
		// its tag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.equipment_control_grid_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setCurItmIndex(position);
		
		// Icons depend on the scene name exactly equalling a string resource, so matching follows
		// the app's current language resources, and a name that differs in any character falls to
		// the custom icon.
		String name = dataList.get(position).getSceneName();
		viewHolder.tv_equipment_control.setText(name);

		if(name.equals(getResString(R.string.bu_fang))){
			viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_deployment);
		}else if(name.equals(getResString(R.string.chi_fang))){
			viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_disarm);
		}else if(name.equals(getResString(R.string.li_jia))){
			viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_leave_home);
		}else if(name.equals(getResString(R.string.hui_ke))){
			viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_meeting);
		}else if(name.equals(getResString(R.string.hui_jia))){
			viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_home);
		}else{
			viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_custom);
		}
		// The selected flag picks the _on or _off icon set, using the same name order as above;
		// e.g. a selected scene named like R.string.hui_jia shows icon_scenemode_home_on, and the
		// same scene unselected shows icon_scenemode_home_off.
		if(dataList.get(position).isSelected()){
			if(name.equals(getResString(R.string.bu_fang))){
				viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_deployment_on);
			}else if(name.equals(getResString(R.string.chi_fang))){
				viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_disarm_on);
			}else if(name.equals(getResString(R.string.li_jia))){
				viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_leave_home_on);
			}else if(name.equals(getResString(R.string.hui_ke))){
				viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_meeting_on);
			}else if(name.equals(getResString(R.string.hui_jia))){
				viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_home_on);
			}else{
				// Any selected name matching none of the five gets the custom icon in its on
				// state.
				viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_custom_on);
			}
		}else{
			if(name.equals(getResString(R.string.bu_fang))){
				viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_deployment_off);
			}else if(name.equals(getResString(R.string.chi_fang))){
				viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_disarm_off);
			}else if(name.equals(getResString(R.string.li_jia))){
				viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_leave_home_off);
			}else if(name.equals(getResString(R.string.hui_ke))){
				viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_meeting_off);
			}else if(name.equals(getResString(R.string.hui_jia))){
				viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_home_off);
			}else{
				// Any unselected, unmatched name gets the custom icon in its off state.
				viewHolder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_custom_off);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the cell's icon and label views so recycled cells skip findViewById.
	 */
	private class ViewHolder {
		
		private int curItmIndex;
		private ImageView iv_equipment_control;
		private TextView tv_equipment_control;

		public synchronized int getCurItmIndex() {
			return curItmIndex;
		}

		public synchronized void setCurItmIndex(int curItmIndex) {
			this.curItmIndex = curItmIndex;
		}
		
		public ViewHolder(View convertView) {
			
			iv_equipment_control = (ImageView) convertView.findViewById(R.id.iv_equipment_control);
			tv_equipment_control = (TextView) convertView.findViewById(R.id.tv_equipment_control);
		}
	}

}
