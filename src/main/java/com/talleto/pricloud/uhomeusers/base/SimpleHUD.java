/*
 * Keeps one static Dialog and a main-looper Handler that every message kind shares. Each show
 * first dismisses whatever is up and cancels pending timers, then builds a fresh dialog from a
 * layout that must hold tv_hud_message. Timed messages post a dismiss one second later. The
 * reminder wires both of its buttons to one listener, which closes the dialog before reporting the
 * choice.
 */
package com.talleto.pricloud.uhomeusers.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.util.SimpleHUDDialog;

/**
 * One heads-up dialog at a time (R.style.SimpleHUD): a loading message that stays until dismiss(),
 * success, error and info messages that go away by themselves after a second, and a reminder with
 * buttons.
 */
public class SimpleHUD {
	private static final int SHOW_TIME = 1000;
	private static Dialog dialog;
	/**
	 * Bound to the main looper, so the timed dismiss always runs on the UI thread, where the
	 * Dialog must be touched.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
		showLoadingMessage(context, msg, cancelable, null);
	}

	public static void showLoadingMessage(Context context, String msg, boolean cancelable,
			DialogInterface.OnCancelListener listener) {
		// A null message falls back to the loading string resource.
		show(context, msg != null ? msg : context.getString(R.string.jia_zai_zhong), R.layout.dialog_reminder, cancelable);
		// This must come after show, which replaced dialog; a null listener clears any cancel
		// callback.
		dialog.setOnCancelListener(listener);
	}

	public static void showErrorMessage(Context context, String msg) {
		showTimed(context, msg);
	}

	public static void showInfoMessage(Context context, String msg) {
		showTimed(context, msg);
	}

	public static void showSuccessMessage(Context context, String msg) {
		showTimed(context, msg);
	}

	/**
	 * showCancel adds a cancel button beside OK; the listener hears 1 for OK, 0 for cancel.
	 */
	public static void showReminderMessage(Context context, String msg, int layoutId, boolean cancelable,
			boolean showCancel, final SimpleHUDDialog.BtnClickListener listener) {
		show(context, msg, layoutId, cancelable);
		Button ok = (Button) dialog.findViewById(R.id.btn_hud_ok);
		Button cancel = (Button) dialog.findViewById(R.id.btn_hud_cancel);
		ok.setVisibility(View.VISIBLE);
		cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first lets the listener open a new HUD without this click closing it.
				dismiss();
				if (listener != null) {
					listener.onClick(v.getId() == R.id.btn_hud_ok ? 1 : 0);
				}
			}
		};
		ok.setOnClickListener(click);
		cancel.setOnClickListener(click);
	}

	public static void dismiss() {
		// Dropping pending callbacks stops an older timer from closing a dialog that was shown
		// after it.
		handler.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	private static void showTimed(Context context, String msg) {
		show(context, msg, R.layout.dialog_reminder, true);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, SHOW_TIME);
	}

	private static void show(Context context, String msg, int layoutId, boolean cancelable) {
		dismiss();
		dialog = new Dialog(context, R.style.SimpleHUD);
		dialog.setContentView(layoutId);
		dialog.setCancelable(cancelable);
		((TextView) dialog.findViewById(R.id.tv_hud_message)).setText(msg);
		dialog.show();
	}
}
