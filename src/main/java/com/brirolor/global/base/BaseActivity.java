/*
 * Gives MVP activities common plumbing: on create it registers with an app-wide activity manager
 * and records the creation time, on resume it reports network availability through overridable
 * hooks, and on destroy it clears queued UI messages, dismisses the loading dialog and leaves the
 * manager. Loading and toast requests from the view interface are posted to a handler, so the
 * dialog and toasts appear on the main thread in the order requested. It also offers toolbar
 * setup, typed view lookup through $, and a permission flow that requests only the denied
 * permissions and splits the results into granted and refused callbacks.
 */
package com.brirolor.global.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brirolor.mvp.MvpAppCompatBaseActivity;
import com.brirolor.mvp.MvpBaseInterface;
import com.brirolor.mvp.MvpBasePresenter;
import com.velravan.utils.AppManager;
import com.velravan.utils.NetworkUtil;
import com.velravan.views.LoadingDialogUtils;
import com.velravan.views.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity<V extends MvpBaseInterface, P extends MvpBasePresenter<V>> extends MvpAppCompatBaseActivity<V, P> implements MvpBaseInterface {
    /**
     * Log tag from the runtime subclass name with Activity shortened, e.g. LoginActivity gives
     * LoginAty.
     */
    protected final String TAG = getClass().getSimpleName().replace("Activity", "Aty");

    static void DangerousPermissions() {
    }

    /**
     * Set in onCreate; onResume logs the time elapsed since it.
     */
    public long mCreateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        mCreateTime = System.currentTimeMillis();
        Log.d(TAG, "onCreate: " + mCreateTime);

        // The handler passes mContext to the dialog and toasts, so it must be set before any
        // queued message runs.
        mContext = this;

    }

    @Override
    protected void onResume() {
        super.onResume();
        long resumeTime = System.currentTimeMillis();
        Log.d(TAG, "onResume: " + resumeTime + " / " + (resumeTime - mCreateTime));
        // Runs on every resume, not only the first, so subclasses re-check connectivity when the
        // user returns to the activity.
        if (NetworkUtil.isNetworkAvailable(this)) {
            onNetworkEnable();
        } else {
            onNetworkDisable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onDestroy() {
        // Drops queued show and toast messages, then closes the dialog before onDestroy
        // returns.
        mHandler.removeCallbacksAndMessages(null);
        LoadingDialogUtils.dismiss();
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");

    }

    /**
     * Empty hooks for subclasses; onResume calls exactly one of the two.
     */
    public void onNetworkEnable() {}
    public void onNetworkDisable() {}

    public void getIntentExtras() {}
    public void initViews() {}
    public void registerBroadcastReceiver() {}
    /**
     * Only the shared app-bar back button is handled, and it finishes the activity; other views
     * are ignored.
     */
    public void onXmlClick(View v) {
        if (v.getId() == R.id.imgBtn_appBar_back) {
            finish();
        }
    }

    private Context mContext;

    @Override
    public String getStrById(int strId) {
        return getString(strId);
    }

    public String strFormat(int strId, Object... values) {
        return String.format(getResources().getString(strId), values);
    }

    public void getFocusAndPopsKeyboard(final View view) {
        Log.d(TAG, "getFocusAndPopsKeyboard: " + view.isFocused() + " / " + view.hasFocus());
        // Focus is requested only when the view is not already focused, and the keyboard is
        // toggled only if the input method is not active for any view.
        if (!view.isFocused()) {
            view.requestFocus();

            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!imm.isActive()) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Returns the view already cast to the caller's type, e.g. Button b = $(R.id.ok); a wrong type
     * fails with ClassCastException at the assignment.
     */
    public <E extends View> E $(int resId) {
        return findViewById(this, resId);
    }

    public <E extends View> E $(View view, int resId) {
        return findViewById(view, resId);
    }

    /**
     * Shortcut
     */
    private <E extends View> E findViewById(Activity activity, int resId) {
        return (E) activity.findViewById(resId);
    }

    private <E extends View> E findViewById(View view, int resId) {
        return (E) view.findViewById(resId);
    }

    private Toolbar mToolbar;

    public void initToolBar(boolean isNeedBack, int titleId) {
        initToolBar(isNeedBack, getStrById(titleId));
    }

    public void initToolBar(boolean isNeedBack, String title) {
        // setToolBarTitle uses the mToolbar set here, so initToolBar has to run first, and the
        // layout needs a view with R.id.toolbar.
        mToolbar = $(R.id.toolbar);

        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar);

        if (isNeedBack) {
            // 显示 Home 图标
            ActionBar actionBar = getSupportActionBar();
            // getSupportActionBar can return null, in which case no home button is shown.
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public void setToolBarTitle(String title) {
        mToolbar.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; true is returned for every item, so all items count as
        // handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    private static final int HIDE_LOADING = 10;
    private static final int SHOW_LOADING = 11;
    private static final int SHOW_STR_MSG = 12;
    private static final int SHOW_RES_MSG = 13;
    /**
     * Created with the activity on the main thread, so showLoading and showMsg can be called from
     * worker threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage( Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SHOW_LOADING:
                    LoadingDialogUtils.show(mContext, null);
                    break;

                case HIDE_LOADING:
                    LoadingDialogUtils.dismiss();
                    break;

                case SHOW_STR_MSG:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case SHOW_RES_MSG:
                    // arg1 carries the string resource ID set by showMsg(int).
                    Toast.makeText(mContext, msg.arg1, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void showLoading() {
        // Even when called on the main thread, the dialog appears on a later loop pass, not before
        // this returns.
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_LOADING));
    }

    @Override
    public void hideLoading() {
        mHandler.sendMessage(mHandler.obtainMessage(HIDE_LOADING));
    }

    @Override
    public void showMsg(String msg) {
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_STR_MSG, msg));
    }

    @Override
    public void showMsg(int strId) {
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_RES_MSG, strId, 0));
    }


    /**
     * 检查权限是否被拒绝
     *
     * @param permission 权限
     * @return true:被拒绝
     */
    public boolean isDeniedPermissions(String permission) {
        boolean deniedPermissions = ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_DENIED;
        Log.d(TAG, "isDeniedPermissions: " + permission + " / " + deniedPermissions);
        return deniedPermissions;
    }

    /**
     * @param permissions 要检查是否被拒绝的权限集合
     * @return 被拒绝的权限集合(集合大小0数组, 表示没有权限被拒绝)
     */
    public List<String> findDeniedPermissions(String... permissions) {
        // Keeps the order of the arguments; no arguments give an empty list.
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (isDeniedPermissions(permission)) {
                Log.d(TAG, "findDeniedPermissions: " + permission);
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    /**
     * Requests only the denied subset under requestCode; an empty list or nothing denied sends no
     * request, so no result callback follows.
     */
    @TargetApi(23)
    public void requestPermissions(List<String> permissions, int requestCode) {
        if (permissions.size() > 0) {
            List<String> deniedPermissions = findDeniedPermissions(
                    permissions.toArray(new String[permissions.size()]));

            Log.d(TAG, "requestPermissions: " + deniedPermissions.toString());
            if (deniedPermissions.size() > 0) {
                // The argument is an array, so this calls the platform
                // requestPermissions(String[], int) and not this List overload.
                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else {
                Log.i(TAG, "no permission is denied");
            }
        } else {
            Log.i(TAG, "permissions.size() =< 0");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An empty result, as for an interrupted request, is only logged and neither callback
        // fires.
        if (permissions.length > 0 && grantResults.length > 0) {
            List<String> successful = new ArrayList<>();
            List<String> failure = new ArrayList<>();
            // Both arrays are read by the same index; e.g. with two requested and one granted,
            // onRequestPermissionsSuccessful gets one entry, then onRequestPermissionsFailure gets
            // the other.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "RequestPermissions onSuccessful: " + permissions[i]);
                    successful.add(permissions[i]);
                } else {
                    Log.d(TAG, "RequestPermissions onFailure: " + permissions[i]);
                    failure.add(permissions[i]);
                }
            }

            if (successful.size() > 0) {
                onRequestPermissionsSuccessful(requestCode, successful);
            }
            if (failure.size() > 0) {
                onRequestPermissionsFailure(requestCode, failure);
            }
        } else {
            Log.i(TAG, "no request result");
        }
    }

    /**
     * execute onSuccessful means user agrees to grant call "requestPermissions", otherwise onFailure
     *
     * @param requestCode requestCode
     * @param permissions permissions
     */
    public void onRequestPermissionsSuccessful(int requestCode, List<String> permissions) {

    }

    /**
     * execute onSuccessful means user agrees to grant call "requestPermissions", otherwise onFailure
     *
     * @param requestCode requestCode
     * @param permissions permissions
     */
    public void onRequestPermissionsFailure(int requestCode, List<String> permissions) {
        // The default handling of a refusal shows a toast through the handler; an override that
        // does not call super drops it.
        showMsg(com.brirolor.global.R.string.agree_to_authorize_the_permissions_to_continue);
    }
}
