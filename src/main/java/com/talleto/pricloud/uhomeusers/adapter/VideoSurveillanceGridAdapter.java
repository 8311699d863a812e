/*
 * Binds each Equipment in the list to a grid cell with an icon and a text label, reusing recycled
 * cells through a ViewHolder kept in the view tag. The icon is the camera drawable when the
 * equipment type id is 1 and the video drawable for every other id. The label is the equipment's
 * terminal string.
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
public class VideoSurveillanceGridAdapter extends BaseContentAdapter<Equipment> {


	public VideoSurveillanceGridAdapter(Context context, List<Equipment> list) {
		super(context, list);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new cell is inflated and tagged with its holder only when nothing is passed in to
		// recycle; otherwise the earlier tag is read back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_surveillance_grid_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stores the bound position on the holder; the value is rewritten every time the cell is
		// reused.
		holder.setCurItmIndex(position);
		Equipment vsgInfo = dataList.get(position);
        int lFEquipmentTypeID = vsgInfo.getEquipmentTypeID();
        // equipment type 1 is shown as a camera
        if (lFEquipmentTypeID == 1) {
            holder.iv_video_surveillance.setImageResource(R.drawable.video_surveillance_camera);
        } else {
            holder.iv_video_surveillance.setImageResource(R.drawable.video_surveillance_video);
        }
		String cameraFriendlyName = vsgInfo.getEquipmentTerminal();
		holder.tv_video_surveillance.setText(cameraFriendlyName);
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_video_surveillance;
		private TextView tv_video_surveillance;

		private int curItmIndex = 0;

		public synchronized int getCurItmIndex() {
			return curItmIndex;
		}

		public synchronized void setCurItmIndex(int curItmIndex) {
			this.curItmIndex = curItmIndex;
		}

		/**
		 * Both ids must exist in the video grid item layout, because binding uses these fields
		 * without null checks.
		 */
		public ViewHolder(View convertView) {
			iv_video_surveillance = (ImageView) convertView.findViewById(R.id.iv_video_surveillance);
			tv_video_surveillance = (TextView) convertView.findViewById(R.id.tv_video_surveillance);
		}
	}
}
