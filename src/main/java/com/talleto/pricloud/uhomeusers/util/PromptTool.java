/*
 * Shows short messages through one shared toast built on the custom_toast layout. initPromptTool
 * must run first: it creates the single instance under a lock, and the static showToast calls
 * reuse that toast by putting new text into its TextView before each show.
 */
package com.talleto.pricloud.uhomeusers.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talleto.pricloud.R;

public class PromptTool {
	static private Toast mToast;
	static private TextView mTextView;
	static private PromptTool instance;
	static private Object LOCK = new Object();
	private static final int DURATION = Toast.LENGTH_SHORT;
	
	public static void initPromptTool(Context context) {
		synchronized (LOCK) {
			if (instance == null) {
				instance = new PromptTool(context);
			}
		}
	}
	public PromptTool(Context context) {
		mToast = Toast.makeText(context, "", DURATION);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		mTextView = (TextView) view.findViewById(R.id.txt_toast);
		mToast.setView(view);
		// Centres the toast, then moves it 150 pixels up from the centre.
		mToast.setGravity(Gravity.CENTER, 0, -150);
	}
	
	private void _showToast(CharSequence text) {
		mTextView.setText(text);
		mToast.show();
	}
	
	private void _showToast(int resId) {
		mTextView.setText(resId);
		mToast.show();
	}
	
	public static void showToast(CharSequence text) {
		// Before initPromptTool has run, the message is silently dropped.
		if (instance != null) {
			instance._showToast(text);
		}
	}
	
	public static void showToast(int resId) {
		if (instance != null) {
			instance._showToast(resId);
		}
	}
}
