/*
 * Turns each AlarmRecord into a row showing the device name and room joined by two spaces, the
 * time and message as given, and a picture. SecurityAlarmActivity's shared ImageLoader and
 * listener fill the picture asynchronously.
 */
package com.talleto.smarthome.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.adapter.BaseContentAdapter;
import com.talleto.smarthome.entity.AlarmRecord;
import com.talleto.smarthome.ui.activity.SecurityAlarmActivity;

import java.util.List;

/**
 * 报警记录列表: device and room, time, message, and the first picture (loaded by the screen's
 * ImageLoader).
 */
public class SecurityAlarmAdapter extends BaseContentAdapter<AlarmRecord> {

	public SecurityAlarmAdapter(Context context, List<AlarmRecord> list) {
		super(context, list);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sh_alarm_item, null);
		}
		AlarmRecord info = dataList.get(position);
		((TextView) convertView.findViewById(R.id.txtAlarmDev)).setText(info.getLogDevName() + "  "
				+ info.getLogRoomAddress());
		((TextView) convertView.findViewById(R.id.txtAlarmTime)).setText(info.getLogDateTime());
		((TextView) convertView.findViewById(R.id.txtAlarmMsg)).setText(info.getLogMessage());
		ImageView imgAlarm = (ImageView) convertView.findViewById(R.id.imgAlarm);
		// Only the first path is shown, so a non-null array needs at least one entry; when there
		// are no paths the view is cleared, otherwise a recycled row would still show an earlier
		// alarm's picture.
		if (info.getLogPicturePath() != null) {
			SecurityAlarmActivity.mImageLoader.displayImage(info.getLogPicturePath()[0], imgAlarm,
					SecurityAlarmActivity.mImageLoadingListenerImpl);
		} else {
			imgAlarm.setImageDrawable(null);
		}
		return convertView;
	}
}
