/*
 * Base activity that registers itself with AppManager on creation and removes itself on destroy.
 * onCreate runs a fixed setup sequence: it first sets shared references, then calls setView,
 * initView, initData and initListener, which are empty here and meant to be overridden. Helper
 * methods start other activities by class or by action, with optional extras. Prompt and HUD
 * requests are posted as messages to one inner Handler built when the activity is constructed, and
 * handleMessage on that handler's thread shows the dialogs and toasts.
 */
package com.talleto.pricloud.uhomeusers.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talleto.pricloud.MyApplication;
import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.util.InitUtil;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.pricloud.uhomeusers.util.SimpleHUDDialog;
import com.velravan.utils.AppManager;

public abstract class BaseFragmentActivity extends FragmentActivity implements InitUtil {
	protected static String TAG = BaseFragmentActivity.class.getSimpleName();

	/**
	 * Fetched when the object is constructed, before onCreate runs.
	 */
	protected final MyApplication baseApplication = MyApplication.getInstance();
	
	protected Resources resources;
	
	protected FragmentManager fragmentManager;
	
	private FragmentTransaction fragmentTransaction;

    /**
     * Public frame size with defaults of 640 by 360; nothing in this class changes it.
     */
    public int width=640;
    public int height=360;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setData must come before the hooks, because getResString reads resources, which stays
		// null until setData assigns it.
		setData();
		setView();
		initView();
		initData();
		initListener();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager, matching the add made in setData.
		AppManager.getInstance().finishActivity(this);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setData() {
		fragmentManager = getSupportFragmentManager();
		AppManager.getInstance().addActivity(this);
		resources = getResources();
	}

	@Override
	public void setView() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
	}
	
	public String getResString(int id) {
		return resources.getString(id);
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * Builds an explicit intent for the given class; extras are copied only when a bundle is
	 * supplied.
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}

	/**
	 * Builds an implicit intent from the action string; startActivity throws if no activity
	 * handles that action.
	 */
	protected void openActivity(String pAction, Bundle pBundle) {
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	 public void output(byte[] framebuff) {

	 }


	/**
	 * One handler is shared by every prompt method, so requests are handled in the order they are
	 * posted.
	 */
	private mHandler mHandler = new mHandler();

	/**
	 * arg1 carries the string resource id and obj stays null, which tells handleMessage to look
	 * the text up. A hide message is queued right after, so any HUD still showing is dismissed
	 * once the toast is handled.
	 */
	public void sendHandlerPrompt(int strResID) {
		mHandler.obtainMessage(mHandler.HANDLER_MSG_SHOW_PROMPT, strResID, -1).sendToTarget();
		hidePrompt();
	}

	/**
	 * A non-null obj wins over arg1 in handleMessage. If strRes is null, obtainMessage leaves arg1
	 * at 0, so resource id 0 is looked up instead.
	 */
	public void sendHandlerPrompt(String strRes) {
		mHandler.obtainMessage(mHandler.HANDLER_MSG_SHOW_PROMPT, strRes).sendToTarget();
		hidePrompt();
	}

	public void hidePrompt() {
		mHandler.obtainMessage(mHandler.HANDLER_MSG_HIDE_PROGRESS).sendToTarget();
	}

	public void showPrompt(DialogInterface.OnCancelListener listener) {
		mHandler.obtainMessage(mHandler.HANDLER_MSG_SHOW_PROGRESS_L, listener).sendToTarget();
	}

	public void showPrompt() {
		mHandler.obtainMessage(mHandler.HANDLER_MSG_SHOW_PROGRESS_L).sendToTarget();
	}

	public void showErrorPrompt(String strRes) {
		mHandler.obtainMessage(mHandler.HANDLER_MSG_SHOW_PROGRESS_E, strRes).sendToTarget();
	}

	public void showSuccessPrompt(String strRes) {
		mHandler.obtainMessage(mHandler.HANDLER_MSG_SHOW_PROGRESS_S, strRes).sendToTarget();
	}

	public void showInfoPrompt(String strRes) {
		mHandler.obtainMessage(mHandler.HANDLER_MSG_SHOW_PROGRESS_I, strRes).sendToTarget();
	}

	/**
	 * The text goes in the data bundle under "message" because obj already carries the button
	 * listener.
	 */
	public void showReminderPrompt(String strRes, SimpleHUDDialog.BtnClickListener listener) {
		Bundle bundle = new Bundle();
		bundle.putString("message", strRes);
		Message msg = mHandler.obtainMessage();
		msg.what = mHandler.HANDLER_MSG_SHOW_PROGRESS_R;
		msg.obj = listener;
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * The message codes are instance fields, so the outer class reaches them only through the
	 * mHandler instance.
	 */
	private class mHandler extends Handler {
		public final int HANDLER_MSG_SHOW_PROGRESS_L = 1;
		public final int HANDLER_MSG_SHOW_PROGRESS_E = 2;
		public final int HANDLER_MSG_SHOW_PROGRESS_I = 3;
		public final int HANDLER_MSG_SHOW_PROGRESS_S = 4;
		public final int HANDLER_MSG_SHOW_PROGRESS_R = 5;
		public final int HANDLER_MSG_HIDE_PROGRESS = 6;
		public final int HANDLER_MSG_SHOW_PROMPT = 7;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A null listener makes the loading HUD non-cancelable; with a listener it can be
			// cancelled and reports back through that listener.
			case HANDLER_MSG_SHOW_PROGRESS_L:
				DialogInterface.OnCancelListener listener = (DialogInterface.OnCancelListener) msg.obj;
				if (null != listener) {
					SimpleHUD.showLoadingMessage(BaseFragmentActivity.this, null, true, listener);
				} else {
					SimpleHUD.showLoadingMessage(BaseFragmentActivity.this, null, false);
				}
				break;
			case HANDLER_MSG_SHOW_PROGRESS_E:
				// Concatenating with an empty string turns a null obj into the text "null" instead
				// of failing.
				SimpleHUD.showErrorMessage(BaseFragmentActivity.this, "" + msg.obj);
				break;
			case HANDLER_MSG_SHOW_PROGRESS_I:
				SimpleHUD.showInfoMessage(BaseFragmentActivity.this, "" + msg.obj);
				break;
			case HANDLER_MSG_SHOW_PROGRESS_S:
				SimpleHUD.showSuccessMessage(BaseFragmentActivity.this, "" + msg.obj);
				break;
			case HANDLER_MSG_SHOW_PROGRESS_R:
				SimpleHUDDialog.BtnClickListener listener1 = (SimpleHUDDialog.BtnClickListener) msg.obj;
				SimpleHUD.showReminderMessage(BaseFragmentActivity.this, msg.getData().getString("message"), R.layout.dialog_reminder, true, true, listener1);
				break;
			case HANDLER_MSG_HIDE_PROGRESS:
				SimpleHUD.dismiss();
				break;
			case HANDLER_MSG_SHOW_PROMPT:
				String str = null;
				if (null != msg.obj) {
					str = (String) msg.obj;
				} else {
					str = getString(msg.arg1);
				}
				PromptTool.showToast(str);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Inflates without a parent, so layout params declared on the resource's root element are not
	 * applied.
	 */
	protected View inflate(int resourceID) {
		return getLayoutInflater().inflate(resourceID, null);
	}
	

}
