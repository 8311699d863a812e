/*
 * Grid adapter for scenes. Each cell shows the shared scene icon and the scene's name, and
 * setLists swaps the list that getConvertView reads.
 */
package com.talleto.smarthome.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.adapter.BaseContentAdapter;
import com.talleto.smarthome.entity.Scene;

import java.util.List;

/**
 * 情景模式九宫格: 图标和情景名称.
 */
public class ControlSceneAdapter extends BaseContentAdapter<Scene> {

	public ControlSceneAdapter(Context context, List<Scene> list) {
		super(context, list);
	}

	public void setLists(List<Scene> list) {
		// This only replaces the list reference and does not notify the grid, so the caller must
		// trigger a refresh for the new items to show.
		dataList = list;
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent, so layout parameters declared on the layout's
			// root are ignored.
			convertView = mInflater.inflate(R.layout.fragment_smlistiew_item, null);
		}
		Scene info = dataList.get(position);
		((ImageView) convertView.findViewById(R.id.imgSmartHome)).setImageResource(com.cymenia.smarthome.R.drawable.sh_scene);
		((TextView) convertView.findViewById(R.id.txtSmartHome)).setText(info.getSceneName());
		return convertView;
	}
}
