/*
 * Shows ActionItem titles in a ListView inside a PopupWindow. addAction appends to both mActions
 * and the adapter, so a tapped position indexes the same item in each.
 */
package com.talleto.smarthome.ui.until;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏弹出菜单: a list of ActionItems shown below an anchor; a tap closes it and reports the item.
 */
public class TitlePopup extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	/**
	 * Kept parallel to mAdapter; entries are only appended, and always together with the adapter
	 * by addAction, which keeps positions aligned.
	 */
	private final List<ActionItem> mActions = new ArrayList<ActionItem>();
	private final ArrayAdapter<CharSequence> mAdapter;
	private OnItemOnClickListener mListener;

	public TitlePopup(Context context, int width, int height) {
		super(width, height);
		ListView list = new ListView(context);
		mAdapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes before the listener runs; with no listener set, a tap only
				// closes it.
				dismiss();
				if (mListener != null) {
					mListener.onItemClick(mActions.get(position), position);
				}
			}
		});
		setContentView(list);
		// Focusable with outside touches enabled, so a tap outside or Back closes it; the
		// background drawable is set as well, which older Android versions need for outside
		// touches to dismiss a PopupWindow.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void addAction(ActionItem action) {
		mActions.add(action);
		mAdapter.add(action.mTitle);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
