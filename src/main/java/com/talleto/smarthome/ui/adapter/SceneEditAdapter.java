/*
 * Shows each Scene in a scene_edit_item row with its name and two buttons. The modify button opens
 * the static SceneEditActivity._showModifyDialog for the row's scene, and the delete button opens
 * _showDeleteDialog. Delete is hidden for the first four positions.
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
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.ui.activity.SceneEditActivity;

import java.util.List;

public class SceneEditAdapter extends BaseAdapter {

	private Context mContext;
	private List<Scene> mLists;
	private LayoutInflater inflater;

	public SceneEditAdapter(Context context, List<Scene> list) {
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
			convertView = inflater.inflate(R.layout.scene_edit_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so both click listeners capture this row's scene.
		final Scene scene = mLists.get(position);

		viewHolder.txtSceneName.setText(scene.getSceneName());

		// The choice depends on position, not on the scene: positions 0 to 3 hide delete, so if
		// the list is reordered, whichever scenes sit first lose it. INVISIBLE keeps the button's
		// space, so the rows stay aligned.
		if (position < 4) {
			viewHolder.btnDelete.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.btnDelete.setVisibility(View.VISIBLE);
		}

		// Both listeners are replaced on every bind so a recycled row acts on its current scene.
		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SceneEditActivity._showDeleteDialog(scene);
			}
		});

		viewHolder.btnModify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SceneEditActivity._showModifyDialog(scene);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView txtSceneName;
		Button btnDelete, btnModify;

		public ViewHolder(View view) {
			txtSceneName = (TextView) view.findViewById(R.id.txtSceneName);
			btnDelete = (Button) view.findViewById(R.id.btnDelete);
			btnModify = (Button) view.findViewById(R.id.btnModify);
		}
	}

}
