/*
 * Base activity that gives subclasses short toasts, lifecycle logging and typed view lookup.
 * During onCreate it clears the root content container and requests a light status bar before any
 * subclass sets its layout, and the $ helpers cast a found view to whatever type the caller
 * assigns it to.
 */
package com.brirolor.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brirolor.mvp.fragment.FragmentSupport;

public abstract class BaseActivity extends FragmentActivity implements
        FragmentSupport {
	public void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String contentString) {
		Toast.makeText(this, contentString, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCancelSystemUiVisibility();
		Log.i(getClass().getName(), "onCreate");
	}

	/**
	 * Runs inside onCreate, before a subclass's setContentView, so clearing android.R.id.content
	 * removes nothing the subclass adds afterwards; the flag asks for dark status-bar icons on a
	 * light background.
	 */
	protected void onCancelSystemUiVisibility() {
		final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        contentView.removeAllViews();
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(getClass().getName(), "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(getClass().getName(), "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(getClass().getName(), "onDestroy");
	}

	public void onXmlClick(View v) {
	}

	/**
	 * The cast is unchecked, so a wrong target type shows up as a ClassCastException at the
	 * caller's assignment rather than here, and an unknown id yields null.
	 */
	public <E extends View> E $(int id) {
		return findViewById(this, id);
	}

	public <E extends View> E $(View view, int id) {
		return findViewById(view, id);
	}

	private <E extends View> E findViewById(Activity activity, int id) {
		return (E) activity.findViewById(id);
	}

	private <E extends View> E findViewById(View view, int id) {
		return (E) view.findViewById(id);
	}
}
