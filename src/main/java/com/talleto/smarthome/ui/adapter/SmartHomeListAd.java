/*
 * Shows each GridAdapterModel as a fragment_smlistiew_item row with its name and image. The row
 * count follows the list passed to the constructor, and a null list gives zero rows. Rows are
 * recycled through a tagged ViewHolder.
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
import com.talleto.smarthome.model.GridAdapterModel;

import java.util.List;

public class SmartHomeListAd extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<GridAdapterModel> modelLists;// 数据集合

	public SmartHomeListAd(Context mContext, List<GridAdapterModel> modelLists) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.modelLists = modelLists;
	}

	@Override
	public int getCount() {
		return (modelLists != null) ? modelLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return modelLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reused rows carry their holder in the tag set below, so findViewById runs only once per
		// inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_smlistiew_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);// 通过tag标签将这些信息储存在convertview中
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GridAdapterModel model = modelLists.get(position);
		holder.txtSmartHome.setText(model.getName());
		// getPic_id() is passed straight to setImageResource, so it must be a drawable resource
		// id.
		holder.imgSmartHome.setImageResource(model.getPic_id());
		return convertView;
	}

	/**
	 * Caches the row's image and text views.
	 */
	class ViewHolder {

		private ImageView imgSmartHome;
		private TextView txtSmartHome;

		public ViewHolder(View view) {
			imgSmartHome = (ImageView) view.findViewById(R.id.imgSmartHome);
			txtSmartHome = (TextView) view.findViewById(R.id.txtSmartHome);
		}
	}

}
