/*
 * Base screen for the app's MVP activities. It registers each screen with AppManager, builds a
 * progress dialog that showLoading and hideLoading toggle, and turns resource ids into toasts and
 * strings. It also tracks which pending network calls in the shared CallUtils.callList belong to
 * this screen. onPause, onRestart and onDestroy each take a snapshot of that list, so that only
 * this screen's own calls are cancelled when it is destroyed.
 */
package com.cymenia.cloudparking.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBaseActivity4Mobile;
import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.brirolor.http.CallUtils;
import com.velravan.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * @y.exclude
 */
public class CPBaseActivity<V extends MvpBaseInterface, P extends MvpBasePresenter<V>> extends
        MvpBaseActivity4Mobile<V, P> implements MvpBaseInterface {
    /**
     * Replaces every "Activity" in the runtime class name, so a subclass such as CPCarListActivity
     * logs as "CPCarListAty".
     */
    protected final String TAG = getClass().getSimpleName().replace("Activity", "Aty");

    protected Dialog progressDlg = null;

    /**
     * The calls pending when this screen last left the front: its own. A screen brought back
     * enqueues after that, so its calls outlive this one.
     */
    private List<Call> mCalls = new ArrayList<>();

    /**
     * Calls that were pending before this screen was built, or enqueued while it was away.
     */
    private List<Call> mOtherCalls = new ArrayList<>(CallUtils.callList);

    @Override
    protected P createPresenter() {
        // Returns no presenter; subclasses that need one override this, as the list and edit
        // screens do.
        return null;
    }

    /*view*/
    @Override
    public void showLoading() {
        showProgressDlg(this);
    }

    @Override
    public void hideLoading() {
        hideProgressDlg();
    }

    @Override
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMsg(int strId) {
        Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getStrById(int strId) {
        return getString(strId);
    }

    String strFormat(int strId, Object... values) {
        return String.format(getResources().getString(strId), values);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager.getInstance().addActivity(this);
        // The dialog is built up front, so the first showLoading only has to show it.
        createDialog(this);
    }

    /**
     * Registers a receiver for the app's own broadcasts; from Android 13 it is not exported.
     */
    protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: if the shared list holds [a, b, c] and mOtherCalls holds [a], then mCalls
        // becomes [b, c], the calls this screen started while it was in front.
        mCalls = new ArrayList<>(CallUtils.callList);
        mCalls.removeAll(mOtherCalls);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Everything pending now, apart from this screen's own calls, is treated as belonging to
        // other screens for the next onPause.
        mOtherCalls = new ArrayList<>(CallUtils.callList);
        mOtherCalls.removeAll(mCalls);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
        stopProgressDlg();
        // Only this screen's calls are cancelled and removed from the shared list; calls owned by
        // other screens stay untouched.
        for (Call call : mCalls) {
            call.cancel();
        }
        CallUtils.callList.removeAll(mCalls);
    }

    private void createDialog(Context ctx) {
        progressDlg = new Dialog(ctx, R.style.myDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.dialog_progress, null);
        TextView textView = (TextView) view.findViewById(R.id.textView01);
        textView.setText(R.string.waiting);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        progressDlg.addContentView(view, params);
    }

    public void showProgressDlg(Context ctx) {
        // A dialog cleared by stopProgressDlg is rebuilt here. If the dialog is already showing,
        // the call does nothing, so repeated showLoading calls do not stack dialogs.
        if (progressDlg == null) {
            createDialog(ctx);
        } else if (progressDlg.isShowing()) {
            return;
        }
        progressDlg.show();
    }

    public void hideProgressDlg() {
        if ((progressDlg != null) && (progressDlg.isShowing())) {
            progressDlg.dismiss();
        }
    }

    public void stopProgressDlg() {
        hideProgressDlg();
        // Clearing the field lets a later showProgressDlg rebuild the dialog instead of reusing a
        // dismissed one.
        progressDlg = null;
    }
}
