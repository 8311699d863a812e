/*
 * Binds a list of DevInfo records to control_dev_item rows, each showing a device icon, an on/off
 * switch image and the device name. getView picks the icon from the pair (dev code, status) and
 * shows the switch only for a fixed set of codes. Tapping the switch passes the device to the
 * static CtrlInfraredActivity._control with 0 or 100, depending on its status at click time; a
 * status below zero shows a toast instead. The list is held by reference, and neither setter calls
 * notifyDataSetChanged, so the caller must do that after swapping the list.
 */
package com.talleto.smarthome.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.DevInfo;
import com.talleto.smarthome.ui.activity.CtrlInfraredActivity;
import com.talleto.pricloud.uhomeusers.util.PromptTool;

import java.util.List;

public class ElecticadapterLan extends BaseAdapter {

	private Context mContext;
	private List<DevInfo> mLists;// 控制设备

	/**
	 * Built once from the constructor's context and reused for every row inflated in getView.
	 */
	private LayoutInflater inflater;

	public ElecticadapterLan(Context context, List<DevInfo> list) {
		mContext = context;
		mLists = list;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only replaces the reference; it has the same effect as setLists.
	 */
	public void setList(List<DevInfo> list) {
		mLists = list;
	}

	public void setLists(List<DevInfo> list) {
		this.mLists = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are not reached for it.
		return (mLists != null) ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No bounds check: position must be below getCount().
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A row is inflated only when the list has no recycled view to offer; its ViewHolder is
		// stored in the tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.control_dev_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final because the click listener below captures it.
		final DevInfo devInfo = mLists.get(position);
		
		// Only codes 0, 6, 9, 21, 22 and 23 get a visible switch. Every other code hides it with
		// INVISIBLE, which still keeps its space in the row.
		if (devInfo.getDevCode()==0 || devInfo.getDevCode()==6 || devInfo.getDevCode()==9 || devInfo.getDevCode()==21 || devInfo.getDevCode()==22 || devInfo.getDevCode()==23 ) {
			viewHolder.imgControlSwitch.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgControlSwitch.setVisibility(View.INVISIBLE);
		}

		// Any positive status counts as on. The image is set here for every row because a recycled
		// view may still show the previous row's state.
		if (devInfo.getStatus() > 0) {
			viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
		} else {
			viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
		}

		// A new listener is set on every bind, replacing the one left on a recycled view, so the
		// tap always acts on this row's devInfo.
		viewHolder.imgControlSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status is read when the tap happens, not when the row was bound. Example: status
				// 50 sends 0, status 0 sends 100, and status -1 shows the toast.
				if (devInfo.getStatus() > 0) {
					CtrlInfraredActivity._control(devInfo, 0);

				} else if (devInfo.getStatus() == 0) {

					CtrlInfraredActivity._control(devInfo, 100);
				}else {
					PromptTool.showToast(mContext.getResources().getString(com.cymenia.smarthome.R.string.gai_she_bei_bu_zai_xian));
				}

			}
		});

		if (devInfo != null) {

			// Codes 1 and 8 share one icon pair, as do 2 and 18, and 6 and 21. Codes 0, 6, 9, 21,
			// 22 and 23 set the switch image again with the same result as above.
			switch (devInfo.getDevCode()) {
			case 0:
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.zhu_kong_on);
					viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.zhu_kong_off);
					viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
				}
				break;
			case 1:
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.kong_tiao_on);
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.kong_tiao_off);
				}
				break;
			case 2:
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_shi_on);
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_shi_off);
				}
				break;

			case 3:

				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.topbox_1_small_icon);
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.topbox_2_small_icon);
				}

				break;
			case 4:

				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dvd_1_small_icon);
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dvd_2_small_icon);
				}

				break;
			case 5:
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.custom_1_small_icon);
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.custom_2_small_icon);
				}

				break;
			case 6:
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_deng_on);
					viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_deng_off);
					viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
				}
				break;
			case 7:
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.diao_deng_on);
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.diao_deng_off);
				}
				break;
			case 8:
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.kong_tiao_on);
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.kong_tiao_off);
				}
				break;
			case 9:
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.cha_zuo_on);
					viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.cha_zuo_off);
					viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
				}
				break;
			case 10:
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.chuan_lian_on);
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.chuan_lian_off);

				}
				break;
			case 18:
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_shi_on);
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_shi_off);
				}
				break;
			case 21:// 电灯
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_deng_on);
					viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_deng_off);
					viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
				}
				break;
			case 22:// led灯
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.led_on);
					viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.led_off);
					viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
				}
				break;
			case 23:// 其他
				if (devInfo.getStatus() > 0) {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.qita_on);
					viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
				} else {
					viewHolder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.qita_off);
					viewHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
				}
				break;
			default:
				// Codes with no case clear the icon, so a recycled row does not keep the previous
				// device's image.
				viewHolder.imgControlDevImg.setImageDrawable(null);
				break;
			}

			viewHolder.txtControlDevName.setText(devInfo.getDevName());
		}

		return convertView;
	}

	/**
	 * Caches the row's two images and name text, looked up once per inflated row.
	 */
	class ViewHolder {
		ImageView imgControlDevImg, imgControlSwitch;
		TextView txtControlDevName;

		public ViewHolder(View view) {
			imgControlDevImg = (ImageView) view.findViewById(R.id.imgControlDevImg);
			imgControlSwitch = (ImageView) view.findViewById(R.id.imgControlSwitch);
			txtControlDevName = (TextView) view.findViewById(R.id.txtControlDevName);
		}
	}
}
