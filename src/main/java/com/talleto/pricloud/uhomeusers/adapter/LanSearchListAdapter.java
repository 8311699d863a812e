/*
 * Binds each LAN search result to a row showing its UID and IP, each after a localized label, and
 * reuses row views through a ViewHolder kept in the view's tag.
 */
package com.talleto.pricloud.uhomeusers.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.entity.LanSearch;

import java.util.List;

@SuppressLint("NewApi")
public class LanSearchListAdapter extends BaseContentAdapter<LanSearch> {

	public LanSearchListAdapter(Context context, List<LanSearch> dataList) {
		super(context, dataList);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflation and child lookups happen only for new rows; recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lan_search_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setCurItmIndex(position);
		
		final LanSearch lanSearch = dataList.get(position);
		// String concatenation turns a null UID or IP into the text "null" after the label.
		viewHolder.tv_lan_uid.setText(getResString(R.string.uid_)+lanSearch.getUID());
		viewHolder.tv_lan_ip.setText(getResString(R.string.nei_wang_ip_)+lanSearch.getIP());
		return convertView;
	}
	private class ViewHolder {

		private TextView tv_lan_uid,tv_lan_ip;

		private int curItmIndex;

		public synchronized int getCurItmIndex() {
			return curItmIndex;
		}

		public synchronized void setCurItmIndex(int curItmIndex) {
			this.curItmIndex = curItmIndex;
		}

		public ViewHolder(View convertView) {
			this.tv_lan_uid = (TextView) convertView
					.findViewById(R.id.tv_lan_uid);
			this.tv_lan_ip = (TextView) convertView
					.findViewById(R.id.tv_lan_ip);
		}
	}
	
}
