/*
 * Lists Infrared gateways in infrared_item rows, showing name, IP and ID, each after a localized
 * label. A row whose ID starts with the fixed devCode string shows the upgrade button and hides
 * the added-state text; every other row does the opposite. The added-state text comes from the
 * shared Configs.mIRHostManager.isInWEBList check.
 */
package com.talleto.smarthome.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.ui.until.Configs;

import java.util.List;

public class InfraredAdapter extends BaseAdapter{

	private Context mContext;
	private List<Infrared> mLists;
	private LayoutInflater inflater;
	
	/**
	 * Compared against the first 12 characters of each gateway ID in getView.
	 */
	private String devCode = "111111111111";

	public InfraredAdapter(Context context, List<Infrared> list) {
		mContext = context;
		mLists = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return (mLists!=null)?mLists.size():0;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.infrared_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Infrared infrared = mLists.get(position);
		
		viewHolder.txtInfraredName.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.host_name)+infrared.getGatewayName());
		viewHolder.txtInfraredIP.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.host_ip)+infrared.getGatewayIP());
		viewHolder.txtInfraredID.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.host_id)+infrared.getGatewayID());
		
		// Needs an ID of at least 12 characters; a shorter one makes substring throw
		// StringIndexOutOfBoundsException.
		String devId = infrared.getGatewayID().substring(0, 12);
		// Both views are set on both branches, so a recycled row never keeps the previous row's
		// visibility.
		if (devCode.equals(devId)) {
			viewHolder.txtIsAdd.setVisibility(View.GONE);
			viewHolder.btnUpgrade.setVisibility(View.VISIBLE);
		}else {
			viewHolder.txtIsAdd.setVisibility(View.VISIBLE);
			viewHolder.btnUpgrade.setVisibility(View.GONE);
		}
		
		// The text is set even when txtIsAdd is hidden by the check above.
		if (Configs.mIRHostManager.isInWEBList(infrared)) {
			
			viewHolder.txtIsAdd.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.yi_tian_jia));
			
		}else{
			viewHolder.txtIsAdd.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.wei_tian_jia));
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView txtInfraredName,txtInfraredIP,txtInfraredID,txtIsAdd;
		Button btnUpgrade;
		public ViewHolder(View view) {
			txtInfraredName = (TextView) view.findViewById(R.id.txtInfraredName);
			txtInfraredIP = (TextView) view.findViewById(R.id.txtInfraredIP);
			txtInfraredID = (TextView) view.findViewById(R.id.txtInfraredID);
			txtIsAdd = (TextView) view.findViewById(R.id.txtIsAdd);
			btnUpgrade = (Button) view.findViewById(R.id.btnUpgrade);
		}
	}

}
