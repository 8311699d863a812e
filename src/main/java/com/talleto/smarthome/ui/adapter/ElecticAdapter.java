/*
 * Builds control rows for a list of Sondev devices, each with a type-specific icon, a name and an
 * on/off toggle. The device type decides whether the toggle is visible, and the status decides its
 * image (above zero is on). Tapping the toggle sends 0 or 100 for the row's position through
 * CtrlDevForWebActivity._control, or shows an offline toast when the status is negative. setLists
 * swaps the backing list in place of the constructor's list.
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
import com.talleto.smarthome.entity.Sondev;
import com.talleto.smarthome.ui.activity.CtrlDevForWebActivity;
import com.talleto.pricloud.uhomeusers.util.PromptTool;

import java.util.List;

public class ElecticAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<Sondev> mLists;

	/**
	 * Only the reference is swapped, so the caller still has to call notifyDataSetChanged for the
	 * list view to redraw.
	 */
	public void setLists(List<Sondev> mLists) {
		this.mLists = mLists;
	}

	public ElecticAdapter(Context context, List<Sondev> objects) {
		mContext = context;
		mLists = objects;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.control_dev_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Sondev info = mLists.get(i);
		// only switchable device types show the on/off toggle
		if(info.getOp_deviceType() == 0 || info.getOp_deviceType() == 6 || info.getOp_deviceType() == 21 ||
				info.getOp_deviceType() == 23 || info.getOp_deviceType() == 9 || info.getOp_deviceType() == 22){
			holder.imgControlSwitch.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the toggle's space, so rows line up whether or not
			// they show a toggle.
			holder.imgControlSwitch.setVisibility(View.INVISIBLE);
		}
		// Both zero and negative statuses show the off image here, while the click handler treats
		// them differently.
		if(info.getStatus() > 0){
			holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
		}else{
			holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
		}
		// A new listener is bound each time, so a recycled row's toggle acts on the device and
		// position it currently shows.
		holder.imgControlSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The status is read at click time. For example, 35 sends 0 to switch off, 0 sends
				// 100 to switch on, and -1 only shows the offline toast.
				if(info.getStatus() > 0){
					// Only the row position is passed, not the Sondev object itself.
					CtrlDevForWebActivity._control(i,0);
				}else if(info.getStatus() == 0){
					CtrlDevForWebActivity._control(i,100);
				}else{
					PromptTool.showToast(mContext.getResources().getString(com.cymenia.smarthome.R.string.gai_she_bei_bu_zai_xian));
				}
			}
		});
		if (info != null) {
			// Types 7, 8, 10 and 18 change only the icon, since their toggle is hidden. Unlisted
			// types show no icon.
			switch (info.getOp_deviceType()) {
				// For the types that have a visible toggle, the toggle image is set again using
				// the same status test as above, so the result matches.
				case 0:
					if (info.getStatus()>0) {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.zhu_kong_on);
						holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
					} else {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.zhu_kong_off);
						holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
					}
					break;
				case 18:
					if (info.getStatus()>0) {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_shi_on);
					} else {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_shi_off);
					}
					break;
				case 8:
					if (info.getStatus()>0) {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.kong_tiao_on);
					} else {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.kong_tiao_off);
					}
					break;
				case 10:
					if (info.getStatus()>0) {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.chuan_lian_on);
					} else {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.chuan_lian_off);
					}
					break;
				case 6:
					if (info.getStatus()>0) {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_deng_on);
						holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
					} else {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_deng_off);
						holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
					}
					break;
				case 22:
					if(info.getStatus() > 0){
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.led_on);
						holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
					}else{
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.led_off);
						holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
					}
					break;
				case 21:
					if (info.getStatus()>0) {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_deng_on);
						holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
					} else {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.dian_deng_off);
						holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
					}
					break;
				case 23:
					if (info.getStatus()>0) {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.qita_on);
						holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
					} else {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.qita_off);
						holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
					}
					break;
				case 7:
					if (info.getStatus()>0) {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.diao_deng_on);
					} else {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.diao_deng_off);
					}
					break;
				case 9:
					if (info.getStatus()>0) {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.cha_zuo_on);
						holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.on_btn));
					} else {
						holder.imgControlDevImg.setImageResource(com.cymenia.smarthome.R.drawable.cha_zuo_off);
						holder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(com.cymenia.smarthome.R.drawable.off_btn));
					}
					break;
				default:
					// Clearing the icon keeps a recycled row from showing the previous device's
					// image when the type has no matching case.
					holder.imgControlDevImg.setImageDrawable(null);
					break;
			}
			// The name is set for every device, whatever its type.
			holder.txtControlDevName.setText(info.getDevName());
		}
		return convertView;
	}

	class ViewHolder {
		/**
		 * The views are found once in the constructor and reused each time the row is rebound.
		 */
		ImageView imgControlDevImg, imgControlSwitch;
		TextView txtControlDevName;
		public ViewHolder(View view) {
			imgControlDevImg = (ImageView) view.findViewById(R.id.imgControlDevImg);
			this.imgControlSwitch = (ImageView) view.findViewById(R.id.imgControlSwitch);
			this.txtControlDevName = (TextView) view.findViewById(R.id.txtControlDevName);
		}
	}
}
