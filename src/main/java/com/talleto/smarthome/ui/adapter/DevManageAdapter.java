/*
 * Lists equipment for device management, with a type icon, the host name and the user name on each
 * row. Only infrared hosts show the edit area. Tapping it searches the shared
 * Configs.mIRHostManager by equipment name. If the host is found, the code sets its Lan flag,
 * stores the equipment password in Configs.password and opens InfraredEditorActivity with the host
 * as a serializable extra. Otherwise it shows a long toast. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.talleto.smarthome.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.ui.activity.InfraredEditorActivity;
import com.talleto.smarthome.ui.until.Configs;

import java.util.List;

public class DevManageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<Equipment> mLists;

	public DevManageAdapter(Context context, List<Equipment> objects) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mLists = objects;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so an adapter built with null shows an empty list.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dev_management_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener created below captures this row's equipment.
		final Equipment info = mLists.get(position);
		// type 4 is an infrared host, which can be edited
		if (info.getEquipmentTypeID() == 4) {
			holder.ll_devEditor.setVisibility(View.VISIBLE);
			holder.imgEquipment.setBackgroundResource(com.cymenia.smarthome.R.drawable.infrared_manage);
		} else {
			// GONE takes the edit area out of the layout. It has to be reset here because a
			// recycled row may have last shown an infrared host.
			holder.ll_devEditor.setVisibility(View.GONE);
			holder.imgEquipment.setBackgroundResource(com.cymenia.smarthome.R.drawable.zhong_duan);
		}
		// The localized host_name label is placed directly in front of the terminal value.
		holder.txtEquipmentname.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.host_name) + info.getEquipmentTerminal());
		holder.txtEquipmentusername.setText(info.getEquipmentName());
		// A new listener replaces the previous one on every bind, so a recycled row always acts on
		// the equipment it currently shows.
		holder.ll_devEditor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Configs.mIRHostManager.isInLocList(info.getEquipmentName())) {
					Infrared infrared = Configs.mIRHostManager.findInfrared(info.getEquipmentName());
					// The Lan flag is set on the found host before it is serialized into the
					// intent.
					infrared.setLan(true);
					// The password reaches the editor through the shared Configs.password field,
					// not through the intent extras.
					Configs.password = info.getEquipmentPWD();
					Bundle b = new Bundle();
					b.putSerializable("infrared", infrared);
					Intent intent = new Intent(mContext, InfraredEditorActivity.class);
					intent.putExtras(b);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext,
							mContext.getResources().getString(com.cymenia.smarthome.R.string.gai_zhu_ji_bu_zai_ju_yu_wang_nei),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imgEquipment;
		TextView txtEquipmentname;
		TextView txtEquipmentusername;
		LinearLayout ll_devEditor;

		public ViewHolder(View view) {
			this.imgEquipment = (ImageView) view.findViewById(R.id.imgEquipment);
			this.txtEquipmentname = (TextView) view.findViewById(R.id.txtEquipmentname);
			this.txtEquipmentusername = (TextView) view.findViewById(R.id.txtEquipmentusername);
			this.ll_devEditor = (LinearLayout) view.findViewById(R.id.ll_devEditor);
		}
	}
}
