/*
 * Binds each Sondev in the list to a grid cell that shows the device name and an icon picked from
 * its device type and status. getConvertView reuses a recycled cell when one is passed in, and
 * keeps its ViewHolder in the view tag so the child views are looked up once per inflated cell.
 * The background drawable comes from one of two switch tables: the "on" table when status is above
 * zero, the "off" table otherwise. A separate foreground image is set only when status is -2 and
 * is cleared for every other status.
 */
package com.talleto.pricloud.uhomeusers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Sondev;

import java.util.List;

public class SondevAdapter extends BaseContentAdapter<Sondev> {

	public SondevAdapter(Context context, List<Sondev> list) {
		super(context, list);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no cell to recycle, so one is inflated and its holder
		// is stored as the tag. Otherwise the tag is read back, which works because every recycled
		// cell was created in this branch.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.equipment_control_grid_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Records which list position this holder now shows; the value is rewritten each time the
		// cell is recycled.
		holder.setCurItmIndex(position);
		Sondev sondev = dataList.get(position);
		String name = sondev.getDevName();
		holder.tv_equipment_control.setText(name);
		// Only a positive status selects the "on" icons; zero and negative values, -2 included,
		// use the "off" table.
		if (sondev.getStatus() > 0) {
			// The "on" table has fewer cases than the "off" table, so types such as 11 through 17
			// fall to the custom icon here. For example, type 13 shows custom_on with status 1 and
			// smoke_alarm_off with status 0.
			switch (sondev.getOp_deviceType()) {
			case 0:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_scene_controller_on);
				break;
            case 6:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_lamp_control_switch_on);
                break;
            case 7:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_dimmer_switch_on);
                break;
            case 8:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_air_conditioning_on);
                break;
            case 9:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_socket_on);
                break;
            case 10:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_curtains_on);
                break;
            case 18:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_tv_on);
                break;
			case 21:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_infrared_alarm_on);
				break;
            case 22:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_led_on);
                break;
			default:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_custom_on);
				break;
			}
		} else {
			// Some cases here share an icon: 0 and 20 both show the scene-controller icon, and 12,
			// 19 and 21 all show the infrared-alarm icon. Any type without a case gets the custom
			// "off" icon.
			switch (sondev.getOp_deviceType()) {
			case 0:
			case 20:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_scene_controller_off);
				break;
            case 6:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_lamp_control_switch_off);
                break;
            case 7:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_dimmer_switch_off);
                break;
            case 8:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_air_conditioning_off);
                break;
            case 9:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_socket_off);
                break;
            case 10:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_curtains_off);
                break;
            case 11:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_emergency_button_off);
                break;
            case 12:
            case 19:
			case 21:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_infrared_alarm_off);
                break;
            case 13:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_smoke_alarm_off);
                break;
            case 14:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_gas_alarm_off);
			    break;

            case 15:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_magnetometer_off);
                break;
            case 16:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_magnetic_window_off);
                break;
            case 17:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_general_alarm_off);
                break;
            case 18:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_tv_off);
                break;
            case 22:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_led_off);
                break;
			default:
                holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_custom_off);
				break;
			}
		}
		
		// Status -2 lays a foreground image over the "off" background chosen above. Every other
		// status clears it with resource 0, which is needed because a recycled cell may still
		// carry the image from an earlier item.
		if(sondev.getStatus() == -2){
            holder.iv_equipment_control.setImageResource(R.drawable.icon_equipment_control_none);
		}else{
            holder.iv_equipment_control.setImageResource(0);
		}
		
		return convertView;
	}

	/**
	 * Caches the icon and label views of one grid cell so that rebinding a recycled cell does not
	 * repeat findViewById.
	 */
	private class ViewHolder {
		private ImageView iv_equipment_control;
		private TextView tv_equipment_control;

		private int curItmIndex = 0;

		public synchronized int getCurItmIndex() {
			return curItmIndex;
		}

		public synchronized void setCurItmIndex(int curItmIndex) {
			this.curItmIndex = curItmIndex;
		}

		/**
		 * The layout must contain both ids, since the fields are later used without null checks.
		 */
		public ViewHolder(View convertView) {
			iv_equipment_control = (ImageView) convertView.findViewById(R.id.iv_equipment_control);
			tv_equipment_control = (TextView) convertView.findViewById(R.id.tv_equipment_control);
		}

	}

}
