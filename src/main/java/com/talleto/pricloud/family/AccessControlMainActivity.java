/*
 * Hosts the access-control menu, where one click handler, chosen by view id, closes the screen,
 * opens the remote door page, opens call records, asks the launcher for a one-tap door shortcut,
 * or starts the dynamic-password chain. That chain runs three AsyncTasks in order, each started
 * from the previous one's onPostExecute on the main thread. The community list decides from the
 * current community's eqSerial whether to go on, the sub-system list supplies the host passed to
 * CustomerCloudApi.initPrivateU9, and the password result goes to DynamicPwdActivity. token and
 * privateURL are read once in initData and shared by the click handler and the tasks.
 */
package com.talleto.pricloud.family;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cymenia.equipmentnetwork.util.LogUtils;
import com.talleto.pricloud.R;
import com.talleto.pricloud.activity.Base2Activity;
import com.talleto.pricloud.activity.DynamicPwdActivity;
import com.talleto.pricloud.main.EquipmentVideoOneKeyActivity;
import com.talleto.pricloud.utils.ActivityUtils;
import com.talleto.pricloud.utils.ToastUtils;
import com.talleto.smarthome.ui.until.ActivityManager;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.GenerationVisitPwd;
import com.brirolor.mobileapi.entity.MyCommunity;
import com.brirolor.mobileapi.entity.SubSystemModel;
import com.brirolor.smartentry.activity.AccessDoorActivity;
import com.brirolor.smartentry.activity.CallRecordActivity;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

public class AccessControlMainActivity extends Base2Activity {
    private TextView tvCommunity;
    /**
     * Read from SPUtils in initData; sent with the community and password requests and passed to
     * the door page.
     */
    private String token;
    private String privateURL;
    /**
     * Filled only by GetU9URLTask, from the host of the first sub-system in its list.
     */
    private String privateTalkURL;
    /**
     * Set by GetMyCommunityTask from GlobalUtils.getPriRoomView() and then compared with each
     * community ID.
     */
    private String coId = "";



    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_control_main;
    }

    @Override
    protected void initView() {
        tvCommunity = (TextView) findViewById(R.id.tvCommunity);
        // The font is loaded from the app's assets on every initView call; if the file is missing,
        // createFromAsset throws instead of falling back to the default face.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        tvCommunity.setTypeface(tf);
    }

    @Override
    protected void initData() {
        token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        privateURL = SPUtils.getInstance().getPamars("privateHost");
    }

    @Override
    protected void onXmlClick(View v) {

    }

    /**
     * Broadcasts the legacy launcher install-shortcut action with a name, an icon and a target
     * intent that starts EquipmentVideoOneKeyActivity; whether a shortcut appears depends on the
     * launcher handling this broadcast.
     */
    private void createShortCut() {

        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        Parcelable icon = Intent.ShortcutIconResource.fromContext(this,R.drawable.ic_main_open1);

        //创建一个意图
        Intent myIntent = new Intent(this, EquipmentVideoOneKeyActivity.class);

        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "一键开门"); //快捷方式的名字
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon); //快捷方式的图标

        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

        sendBroadcast(addIntent);

    }


    /**
     * Called for views bound in the layout; an id not matched below does nothing.
     */
    public void onXMLClickListener(View v) {
        int id = v.getId();
        if (id == R.id.ivJLMainMuLu) {
            ActivityManager.finishActivity(this);
        } else if (id == R.id.iv_ac_main_monitor) {//开门
            // The door page opens only when LogUtils.stringIsNull returns true for both token and
            // privateURL; any other result shows the not-logged-in-to-private-cloud toast instead.
            if (LogUtils.stringIsNull(token) && LogUtils.stringIsNull(privateURL)) {
                // 调取远程开门页面
                Intent intent = new Intent(this, AccessDoorActivity.class);
                intent.putExtra("is_unlock", true);
                intent.putExtra("token", token);
                intent.putExtra("privateURL", privateURL);
                startActivity(intent);
            } else {
                Toast.makeText(AccessControlMainActivity.this, "还未登陆私有云", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.iv_ac_main_record) {//通话记录
            Intent record = new Intent(AccessControlMainActivity.this, CallRecordActivity.class);
            startActivity(record);
        } else if (id == R.id.iv_ac_main_onekey) {//一键开门
            createShortCut();
        } else if (id == R.id.iv_ac_main_pwd) {//动态密码
            loadView();
        }
    }

    /**
     * Chain started here: community list, then sub-system host, then password. Each task closes
     * the progress dialog when it ends and the next one shows it again, so a stop anywhere closes it.
     */
    private void loadView() {
        showProgressDialog();
        GetMyCommunityTask getMyCommunityTask = new GetMyCommunityTask();
        getMyCommunityTask.execute();
    }

    /**
     * 获取私有云动态密码
     */
    class GetDynamicPwdTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the main-thread step.
         */
        GenerationVisitPwd resultData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Log.d(TAG, "doInBackground: token: " + token);
            // A null response is mapped to false below, so onPostExecute always receives a
            // non-null Boolean.
            resultData = CustomerCloudApi.GetVisitPwd(token);
            if (resultData != null) {
                return resultData.isState();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean state) {
            hideProgressDialog();
            // A true state means resultData was non-null, since only a non-null response can
            // return its own isState().
            if (state) {
                // A successful response whose data is null falls through to the message toast;
                // otherwise the password string is passed to DynamicPwdActivity under the key pwd.
                if (resultData.getData() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pwd", resultData.getData());
                    ActivityUtils.to(AccessControlMainActivity.this, DynamicPwdActivity.class, bundle);

                } else if (resultData != null) {
                    ToastUtils.showLong(AccessControlMainActivity.this, resultData.getMsg());
                }
            } else if (resultData != null) {
                ToastUtils.showLong(AccessControlMainActivity.this, resultData.getMsg());
            }
            super.onPostExecute(state);
        }
    }

    /**
     * 获取私有云U9地址
     */
    class GetU9URLTask extends AsyncTask<String, Void, Boolean> {

        ResultList<SubSystemModel> resultData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            resultData = CustomerCloudApi.GetSubSystems();
            if (resultData != null) {
                return resultData.isState();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean state) {
            hideProgressDialog();
            if (state) {
                // Only the first sub-system is used; an empty list, a null first entry or an empty
                // host each ends the chain with its own toast.
                if (resultData.getData() != null && !resultData.getData().isEmpty()) {
                    if (null != resultData.getData().get(0)) {
                        SubSystemModel subSystemModel = resultData.getData().get(0);
                        if (subSystemModel.getSubSystemHost() != null && !subSystemModel.getSubSystemHost().equals("")) {
                            privateTalkURL = subSystemModel.getSubSystemHost();
                            // The host is registered with CustomerCloudApi before
                            // GetDynamicPwdTask is created, so the password request starts only
                            // after this call returns.
                            CustomerCloudApi.initPrivateU9(privateTalkURL);
                            Log.d(TAG, "onPostExecute: privateTalkURL: " + privateTalkURL);
                            GetDynamicPwdTask getDynamicPwdTask = new GetDynamicPwdTask();
                            getDynamicPwdTask.execute();
                        } else {
                            ToastUtils.showLong(AccessControlMainActivity.this, "门口机地址为空！");
                        }
                    } else {
                        ToastUtils.showLong(AccessControlMainActivity.this, "无法获得门口机地址！");
                    }
                } else {
                    ToastUtils.showLong(AccessControlMainActivity.this, "门口机列表为空！");
                }
            } else if (resultData != null) {
                ToastUtils.showLong(AccessControlMainActivity.this, resultData.getMsg());
            }
            super.onPostExecute(state);
        }
    }

    class GetMyCommunityTask extends AsyncTask<String, Void, Boolean> {

        ResultList<MyCommunity> resultData = null;

        /**
         * Unlike the other two tasks this one does not show the dialog, because loadView has
         * already shown it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            resultData = CustomerCloudApi.GetMyCommunity(token);
            if (resultData != null) {
                return resultData.isState();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean state) {
            hideProgressDialog();
            if (state) {
                if (resultData != null && resultData.getData() != null && resultData.getData().size() > 0) {
                    // Stays 0 when no community ID matches coId, and 0 sends the chain on to the
                    // U9 lookup.
                    int eqSerial = 0;
                    coId = GlobalUtils.getPriRoomView().getCO_ID();
                    // The loop does not stop at a match, so with duplicate IDs the last entry's
                    // eqSerial wins. Example: entries (A, 2) and (B, 3) with coId B give eqSerial
                    // 3; coId C matches nothing and gives 0; both lead to GetU9URLTask.
                    for (int i = 0; i < resultData.getData().size(); i++) {
                        if (resultData.getData().get(i).getID().equals(coId)) {
                            eqSerial = resultData.getData().get(i).getEqSerial();
                        }
                    }
                    // Values 1 and 2 end the chain with the not-supported toast, 0 and 3 go on,
                    // and any other value shows the unknown-community-type toast.
                    if (eqSerial == 1 || eqSerial == 2) {
                        ToastUtils.showLong(AccessControlMainActivity.this, "当前门口机不支持动态密码！");
                    } else if (eqSerial == 0 || eqSerial == 3) {
                        GetU9URLTask getU9URLTask = new GetU9URLTask();
                        getU9URLTask.execute();
                    } else {
                        ToastUtils.showLong(AccessControlMainActivity.this, "未知社区类型！");
                    }
                } else {
                    ToastUtils.showLong(AccessControlMainActivity.this, "门口机列表为空！");
                }
            } else if (resultData != null) {
                ToastUtils.showLong(AccessControlMainActivity.this, resultData.getMsg());
            }else{
                ToastUtils.showLong(AccessControlMainActivity.this, "获取社区列表失败！");
            }
            super.onPostExecute(state);
        }
    }

}
