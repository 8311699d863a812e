/*
 * Renders Linkage rules as linkage_item rows of device name, trigger state and scene name. The
 * device name is found by a linear scan of the shared Configs.mDevInfos for a matching device id,
 * and the scene name by a scan of Configs.scenes. Neither loop breaks, so the last match wins.
 */
package com.talleto.smarthome.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Linkage;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.ui.until.Configs;

import java.util.List;

public class LinkageAdapter extends BaseAdapter {

	private Context mContext;
	private List<Linkage> mLists;
	private LayoutInflater inflater;

	public LinkageAdapter(Context context, List<Linkage> list) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.mLists = list;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.linkage_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Linkage linkage = mLists.get(position);
		
		// Cleared first so a row with no matching device shows an empty name instead of a recycled
		// row's name.
		viewHolder.txtLinkageName.setText("");
		// Configs.mDevInfos is used without a null check, unlike Configs.scenes below, so it must
		// be non-null before the list is drawn.
		if (Configs.mDevInfos.size()>0) {
			for (int i = 0; i < Configs.mDevInfos.size(); i++) {
				if (Configs.mDevInfos.get(i).getDevId()==linkage.getDevID()) {
					viewHolder.txtLinkageName.setText(Configs.mDevInfos.get(i).getDevName());
				}
			}
		}
		
		
		// Only statuses 0, 1 and 2 set the text. Any other value leaves whatever a recycled row
		// last showed.
		if (linkage.getDevStatus()==0) {
			
			viewHolder.txtLinkageState.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.linkage_close));
			
		}else if (linkage.getDevStatus()==1){
			
			viewHolder.txtLinkageState.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.linkage_open));
			
		}else if(linkage.getDevStatus()==2){
			
			viewHolder.txtLinkageState.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.linkage_trigger));
			
		}
		
		
		viewHolder.txtLinkageScene.setText("");
		if (Configs.scenes!=null && Configs.scenes.size()>0) {
			for (Scene scence : Configs.scenes) {
				// The linkage's numeric scene id is compared as a string; for example, scene id 3
				// matches a Scene whose getSceneID() returns "3".
				if (scence.getSceneID().equals(String.valueOf(linkage.getSceneID()))) {
					
					viewHolder.txtLinkageScene.setText(scence.getSceneName());
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView txtLinkageName, txtLinkageState, txtLinkageScene;

		public ViewHolder(View view) {
			txtLinkageName = (TextView) view.findViewById(R.id.txtLinkageName);
			txtLinkageState = (TextView) view.findViewById(R.id.txtLinkageState);
			txtLinkageScene = (TextView) view.findViewById(R.id.txtLinkageScene);
		}
	}

}
