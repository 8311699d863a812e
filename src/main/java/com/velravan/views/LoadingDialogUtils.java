/*
 * Keeps one static progress dialog for the whole app. show creates and displays a new dialog only
 * when none exists or the current one is not showing. dismiss closes the dialog and clears the
 * field, so the next show starts fresh.
 */
package com.velravan.views;

import android.content.Context;
import android.util.Log;

import com.velravan.views.material.ProgressDialog;

/**
 * LoadingDialogUtils
 * <p>
 * Description: 自定义进度条
 **/
public class LoadingDialogUtils {

    private static final String TAG = "LoadingDialogUtils";
    private static ProgressDialog mProgressDialog;

    public static void show(Context context, String msg) {
        // While a dialog is showing, further show calls are ignored, even when they pass a
        // different message or context.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            Log.d(TAG, "show: " + context.toString());
            mProgressDialog = new ProgressDialog(context, msg
                    , context.getResources().getColor(R.color.colorAccent));
            mProgressDialog.show();
            Log.d(TAG, "show: " + mProgressDialog.hashCode());
        }
    }

    public static void show(Context context, int id) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            Log.d(TAG, "show: " + context.toString());
            mProgressDialog = new ProgressDialog(context, context.getString(id)
                    , context.getResources().getColor(R.color.colorAccent));
            mProgressDialog.show();
            Log.d(TAG, "show: " + mProgressDialog.hashCode());
        }
    }

    public static void dismiss() {
        if (mProgressDialog != null) {
            Log.d(TAG, "dismiss: " + mProgressDialog.hashCode());
            // The dialog is dismissed and cancelled, then the field is set to null so that the
            // next show builds a new dialog.
            mProgressDialog.dismiss();
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }
}
