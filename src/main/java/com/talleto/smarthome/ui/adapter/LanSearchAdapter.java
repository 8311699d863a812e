/*
 * Binds each SearchLanInfo in the base adapter's dataList to a row of lan_search_list_item,
 * showing its UID and IP.
 */
package com.talleto.smarthome.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.adapter.BaseContentAdapter;
import com.talleto.smarthome.entity.SearchLanInfo;

import java.util.List;

/**
 * 局域网搜索到的摄像头列表: UID and IP.
 */
public class LanSearchAdapter extends BaseContentAdapter<SearchLanInfo> {

	public LanSearchAdapter(Context context, List<SearchLanInfo> list) {
		super(context, list);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is offered for reuse; both texts are set on every call,
		// so a recycled row never keeps the previous item's UID or IP.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lan_search_list_item, null);
		}
		SearchLanInfo info = dataList.get(position);
		((TextView) convertView.findViewById(R.id.tv_lan_uid)).setText(info.getUID());
		((TextView) convertView.findViewById(R.id.tv_lan_ip)).setText(info.getIP());
		return convertView;
	}
}
