/*
 * Lets the user type or scan a gateway ID and password, logs in to that gateway through NetSDK,
 * and opens SmartDeviceActivity once the login succeeds. initData restores the last saved
 * credentials and starts NetSDK with a callback built around LoginMessageHandle, which ties SDK
 * events to this activity's handler. A login click cleans up the input and hashes the password.
 * loginGateway then limits how often it retries using lastSignTime and
 * SHOULD_WAIT_MILLIS_FROM_LAST, connects on TaskExecutor and arms a 20 s failure timeout. The
 * handler saves the credentials on success and retries with a growing wait after exceptions;
 * onDestroy clears the handler so late work stops touching the UI.
 */
package com.talleto.pricloud.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.util.MD5Util;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.ihome.wan.util.TaskExecutor;

import com.alibaba.fastjson.JSONObject;
import com.talleto.pricloud.R;
import com.talleto.pricloud.activity.Base2Activity;
import com.talleto.pricloud.family.callback.CallBackDevice;
import com.talleto.pricloud.family.util.SmartUtils;
import com.talleto.pricloud.utils.SPUtils;
import com.zxing.CaptureActivity;

import java.util.List;

public class SmartLoginActivity extends Base2Activity {

    /**
     * Initial minimum gap, in ms, between two connect attempts; SHOULD_WAIT_MILLIS_FROM_LAST
     * starts at this value and only grows from it.
     */
    public static final int      DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST = 10 * 1000;
    /**
     * Growth stops once the wait reaches this ceiling, but the check runs before multiplying, so
     * the wait can end slightly above it: 55585 ms grows to 61143 ms, and then it stops.
     */
    public static final int      MAX_SHOULD_WAIT_MILLIS_FROM_LAST     = 60 * 1000;
    private             EditText et_smart_id;
    private             EditText et_smart_pwd;
    /**
     * id is trimmed and upper-cased, and pwd holds the MD5 form once login is requested; both are
     * the values saved on success.
     */
    private             String   id;
    private             String   pwd;

    private LoginMessageHandle mHandle;
    private RegisterInfo       registerInfo;
    /**
     * Wall-clock time of the last connect call; at 0 the first attempt is never throttled, since
     * the current time minus 0 far exceeds any wait.
     */
    private long               lastSignTime               = 0;
    /**
     * Current throttle gap; each MSG_EXECEPTION multiplies it by 1.1 and truncates it to long, so
     * 10000 becomes 11000 and then 12100.
     */
    private long               SHOULD_WAIT_MILLIS_FROM_LAST = DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST;
    private CallBackDevice mCallBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_gateway_login;
    }

    @Override
    protected void initView() {
        initTitle();
        et_smart_id = (EditText) findViewById(R.id.et_smart_id);
        et_smart_pwd = (EditText) findViewById(R.id.et_smart_pwd);
        ImageView iv_smart_scan = (ImageView) findViewById(R.id.iv_smart_scan);
        iv_smart_scan.setOnClickListener(this);
        Button btn_smart_login = (Button) findViewById(R.id.btn_smart_login);
        btn_smart_login.setOnClickListener(this);
        Button btn_smart_search = (Button) findViewById(R.id.btn_smart_search);
        btn_smart_search.setOnClickListener(this);

    }

    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);
        tv_title.setText(R.string.add_equipment);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Restores the pair saved on MSG_CONNECT_SUCCESS; pwd comes back as its 32-character MD5
        // form, so getLoingData does not hash it again.
        id = SPUtils.getString(this, "gateway_id", id);
        pwd = SPUtils.getString(this, "gateway_pwd",pwd);

        Log.d(TAG, "initData: " + id);

        // The form is filled only when both values exist, so a half-saved pair leaves both fields
        // empty.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pwd)) {
            et_smart_id.setText(id);
            et_smart_pwd.setText(pwd);

        }

        // The handler must exist before NetSDK.init, because the callback handed to the SDK is
        // built around it.
        mHandle = new LoginMessageHandle();
        mCallBack = new CallBackDevice(mHandle);
        NetSDK.init(mCallBack);
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                SmartLoginActivity.this.finish();
                break;
            case R.id.iv_smart_scan:
                scanEquipmentCode();
                break;
            case R.id.btn_smart_login:
                getLoingData();
                break;
            case R.id.btn_smart_search:
                searchGateway();
                break;

        }
    }

    /**
     * Runs NetSDK.search off the UI thread; the result is only logged, with gwID read from the
     * first entry when any are found.
     */
    private void searchGateway() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                List<JSONObject> gatewayList = NetSDK.search();
                Log.d(TAG, "run1: " + gatewayList.toString());
                if (gatewayList != null && gatewayList.size() > 0) {
                    Log.d(TAG, "run: " + gatewayList.get(0).getString("gwID"));
                }


            }
        });
    }

    private void scanEquipmentCode() {
        // Request code 1 is the one matched in onActivityResult.
        startActivityForResult(CaptureActivity.class,null,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan with request code 1 is handled; a non-empty result replaces the
        // ID and empties the password field.
        if (requestCode == 1 && resultCode== Activity.RESULT_OK){
            String result = data.getExtras().getString("result");
            Log.d(TAG, "onActivityResult: " + result );
            if (!TextUtils.isEmpty(result)) {
                et_smart_id.setText(result);
                et_smart_pwd.setText("");
            }
        }
    }

    private void getLoingData() {


        // For example, " ab12 " becomes "AB12", and that form is both sent and saved.
        id = et_smart_id.getText().toString().trim().toUpperCase();

        pwd = et_smart_pwd.getText().toString().trim();
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pwd)) {
            // A 32-character value is taken to be an MD5 digest already, as restored from
            // preferences, and is passed on unchanged; any other length is hashed. A typed
            // password of exactly 32 characters is therefore sent as it is.
            if (pwd.length() != 32) {
                pwd = MD5Util.encrypt(pwd);
            }
            loginGateway();
        } else {
            showToast("设备账号和密码不能为空");
        }
    }

    private void loginGateway() {
        // An ID that is already connecting or connected goes straight to SmartDeviceActivity; the
        // worker below checks the same state again, so it starts no second connect for that ID.
        if (NetSDK.isConnecting(id) || NetSDK.isConnected(id)) {
            Bundle bundle = new Bundle();
            bundle.putString("gateway_id", id);
            startActivity(SmartDeviceActivity.class,bundle);
            finish();
        }

        // If the last connect was less than SHOULD_WAIT_MILLIS_FROM_LAST ago, the attempt is put
        // off until the gap ends. For example, lastSignTime 1000, wait 10000 and now 4000 give a
        // 7000 ms delay, after which MSG_ATTEMPCONNECT calls this method again.
        long curTime = System.currentTimeMillis();
        if (curTime - lastSignTime < SHOULD_WAIT_MILLIS_FROM_LAST) {
            Log.i(TAG, "Should not connect gateway too frequently.");
            mHandle.sendEmptyMessageDelayed(LoginMessageHandle.MSG_ATTEMPCONNECT,lastSignTime + SHOULD_WAIT_MILLIS_FROM_LAST - curTime);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Checked again on the worker thread; when this ID is idle, all other gateway
                // sessions are dropped first, so only this one remains.
                if (!NetSDK.isConnecting(id) && !NetSDK.isConnected(id)) {
                    NetSDK.disconnectAll();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // mHandle is null after onDestroy, so a worker that finishes late
                            // shows no dialog and arms no timeout.
                            if (mHandle == null) {
                                return;
                            }
                            showProgressDialog();
                            // If no success message removes this within 20 s, MSG_CONNECT_FAILED
                            // hides the dialog and shows the error toast.
                            mHandle.sendEmptyMessageDelayed(LoginMessageHandle.MSG_CONNECT_FAILED,20000);
                        }
                    });

                    // lastSignTime is set after connect returns, so the throttle window counts
                    // from the end of that call.
                    NetSDK.connect(id, pwd,getRegisterInfo());
                    lastSignTime = System.currentTimeMillis();
                }
            }
        });

    }

    /**
     * Login event dispatcher. Failure and success close the progress dialog, MSG_EXECEPTION widens
     * the throttle and retries, and MSG_ATTEMPCONNECT retries an attempt that was put off; device
     * up, down and data messages are ignored here.
     */
    public class LoginMessageHandle extends Handler {

        public static final int MSG_CONNECT_FAILED = 0;
        public static final int MSG_CONNECT_SUCCESS = 1;
        public static final int MSG_DEVICE_UP = 2;
        public static final int MSG_DEVICE_DOWN = 3;
        public static final int MSG_DEVICE_DATA = 4;
        public static final int MSG_EXECEPTION = 5;
        public static final int MSG_ATTEMPCONNECT = 6;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT_FAILED:
                    // Removes any other queued timeouts, so several attempts end in one toast
                    // rather than one each.
                    removeMessages(MSG_CONNECT_FAILED);
                    Log.d(TAG, "handleMessage: CONNECT_FAILED");
                    hideProgressDialog();
                    showToast("网关登陆失败，请检查网关账号和密码重新连接");
                    break;
                case MSG_CONNECT_SUCCESS:
                    Log.d(TAG, "handleMessage: 网关登陆成功");
                    hideProgressDialog();
                    // Saves the upper-cased ID and the hashed password, which initData restores
                    // next time.
                    SPUtils.put(SmartLoginActivity.this,"gateway_id",id);
                    SPUtils.put(SmartLoginActivity.this,"gateway_pwd",pwd);
                    // The pending 20 s failure message is dropped, so no failure toast follows.
                    removeMessages(MSG_CONNECT_FAILED);

                    Bundle bundle = new Bundle();
                    // Leaving the screen needs a non-empty ID; with an empty one the activity
                    // stays open after success.
                    if (!TextUtils.isEmpty(id)){
                        bundle.putString("gateway_id", id);
                        startActivity(SmartDeviceActivity.class,bundle);
                        finish();
                    }

                    break;
                case MSG_DEVICE_UP:
                    break;
                case MSG_DEVICE_DOWN:
                    break;
                case MSG_DEVICE_DATA:
                    break;
                case MSG_EXECEPTION:
                    Log.d(TAG, "handleMessage: EXECEPTION");
                    // Back-off before the retry. If the last attempt was too recent, loginGateway
                    // reschedules itself through MSG_ATTEMPCONNECT.
                    if (SHOULD_WAIT_MILLIS_FROM_LAST < MAX_SHOULD_WAIT_MILLIS_FROM_LAST)
                        SHOULD_WAIT_MILLIS_FROM_LAST *= 1.1;
                    loginGateway();
                    break;
                case MSG_ATTEMPCONNECT:
                    Log.d(TAG, "handleMessage: ATTEMP_CONNECT");
                    loginGateway();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the registration data on the first call and caches it, so every later connect reuses
     * the same values, including the network type read at that first call.
     */
    public RegisterInfo getRegisterInfo() {
        if (registerInfo == null) {

            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            String subId = tm.getSubscriberId();
            String simSerialId = tm.getSimSerialNumber();
            String simCountryIso = tm.getSimCountryIso();
            String simOperatorName = tm.getSimOperatorName();

            // When the telephony device ID is null or empty, ANDROID_ID from secure settings is
            // used instead.
            if (StringUtil.isNullOrEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            // The ID handed to RegisterInfo is the device ID with "test" appended.
            registerInfo = new RegisterInfo(deviceId+"test");
            boolean isPad = false;
            if (isPad) {
                registerInfo.setAppType("2");
            } else {
                registerInfo.setAppType("1");
            }
            // The version name gets a V5_ prefix; for example, 2.1 gives V5_2.1.
            registerInfo.setAppVersion("V5_" + SmartUtils.getVersionName(this));
            registerInfo.setNetType(getCurrentNetType());

            registerInfo.setSimId(subId);
            registerInfo.setSimSerialNo(simSerialId);
            registerInfo.setSimCountryIso(simCountryIso);
            registerInfo.setSimOperatorName(simOperatorName);
            registerInfo.setPhoneType(android.os.Build.MODEL);
            registerInfo.setPhoneOS(android.os.Build.VERSION.RELEASE);

        }
        return registerInfo;
    }

    // 获取网络状态
    public String getCurrentNetType() {
        // Defaults to wifi, which is also returned for no active network and for any network type
        // or mobile subtype not listed below; a mobile HSPA connection, for example, returns wifi.
        String type = "wifi";
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();


        if (info == null) {
            type = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                type = "2G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                type = "3G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                type = "4G";
            }
        }
        return type;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending timeouts and retries, then nulls the handler so the UI runnable in
        // loginGateway returns early.
        mHandle.removeCallbacksAndMessages(null);
        mHandle = null;
    }
}
