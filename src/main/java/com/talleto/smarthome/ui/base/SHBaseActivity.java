/*
 * Base activity for the screens. onCreate caches this activity as the context and its Resources,
 * registers it with ActivityManager, and initializes PromptTool with it. Subclasses get empty
 * lifecycle hooks and helpers to start an activity, read strings and finish every registered
 * activity.
 */
package com.talleto.smarthome.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.talleto.smarthome.ui.until.ActivityManager;
import com.talleto.pricloud.uhomeusers.util.PromptTool;

public class SHBaseActivity extends Activity {

	private Context mContext;
	
	protected Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		resources = mContext.getResources();

		ActivityManager.addActivity(this);
		
		PromptTool.initPromptTool(mContext);
	}

	/**
	 * Escapes a value for a single-quoted string of a hand-built JSON body.
	 */
	protected static String escapeValue(Object value) {
		// Backslashes are doubled first so the backslashes added before quotes are not doubled
		// again. For example, a'b\c becomes a\'b\\c, and null becomes "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * These hooks are empty and are not called here; subclasses override them and call them
	 * themselves.
	 */
	public void initView(){};

	public void setListener(){};

	public void initData(){};
	
	public void clearData(){};
	
	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		if(bundle != null){
			intent.putExtras(bundle);
		}

		mContext.startActivity(intent);
	}

	public String getResString(int resId) {
		// resources is set in onCreate, so this works only after onCreate has run.
		return resources.getString(resId);
	}

	public void finishAllActivity() {
		// Finishes the activities that were registered through addActivity in onCreate.
		ActivityManager.finishAllActivity();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
