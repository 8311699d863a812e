/*
 * Started service that, each time it is started, fetches the door-device (equipment) lists and the
 * house intercom account from the cloud API and stores them locally. onStartCommand reads the
 * token and private host from SPUtils. Only when both are present does it start two independent
 * chains. GetMyCommunityTask branches on the first community's eqSerial, either to
 * getDoor2K3KListFromApi or to GetU9URLTask followed by SearchEquipmentTask. GetYzxAccountTask
 * saves the account and starts TcService. Results are saved to preferences as Gson JSON, failures
 * are only logged, and the inner tasks share the outer token, privateTalkURL and equipment_mobiles
 * fields.
 */
package com.talleto.pricloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cymenia.equipmentnetwork.util.LogUtils;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.mobileapi.entity.HouseThirdAccount;
import com.brirolor.mobileapi.entity.MyCommunity;
import com.brirolor.mobileapi.entity.SubSystemModel;
import com.brirolor.global.TcService;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class EquipmentService extends Service {
    public static final String YZX_SID = "YOUR_YZX_SID";
    public static final String YZX_PASS = "YOUR_YZX_PASS";
    /** Third-party account type of the intercom (VoIP) account of the house. */
    public static final String YZX_THIRD_TYPE = "1";
    public static final int CODE_FORCEOFFLINE = 300207;
    public static final String ACTION_UCSCONNECT_ONCONNECTIONFAILED = "com.brirolor.ucsassistlib.action_ucsconnect_onconnectionfailed";
    /**
     * Ends in a colon and most call sites add another, so onCreate logs as
     * "EquipmentService::onCreate", while the Log.w calls use "EquipmentService:" as the tag
     * itself.
     */
    private static String TAG = EquipmentService.class.getSimpleName() + ":";
    /**
     * Last non-null list returned by SearchEquipmentTask; it is assigned in onPostExecute, so on
     * the main thread.
     */
    ArrayList<Equipment_Mobile> equipment_mobiles;
    /**
     * Read from the "privateHost" preference on each start; here it only decides whether loadView
     * sends any request.
     */
    String privateURL;
    /**
     * Set by GetU9URLTask from the first subsystem's host before the equipment search is launched.
     */
    String privateTalkURL;
    /**
     * Session token passed to the community, equipment and account requests;
     * getDoor2K3KListFromApi rereads it from preferences instead of using this field.
     */
    String token;


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i(TAG + ":onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Preferences are reread on every start command, so a later start picks up a new token or
        // host and repeats all requests.
        init();
        loadView();
        return super.onStartCommand(intent, flags, startId);
    }

    private void init() {
        token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        privateURL = SPUtils.getInstance().getPamars("privateHost");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through startService.
        return null;
    }

    private void loadView() {
        // Without both a token and a private host nothing is requested, and the saved lists and
        // account stay as they are.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(privateURL)) {
            GetMyCommunityTask getMyCommunityTask = new GetMyCommunityTask();
            getMyCommunityTask.execute();
            // The account request does not depend on the community result, so it is started
            // alongside it rather than chained after it.
            new GetYzxAccountTask().execute();
        } else {
            LogUtils.w(TAG + "信息不全：无法更新门口机信息");
        }
    }


    class SearchEquipmentTask extends AsyncTask<String, Void, Boolean> {

        ResultList<Equipment_Mobile> resultData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            LogUtils.i(TAG + "SearchEquipmentTask:start");
            // A null result and a state of false both return false, so a true result guarantees
            // resultData is non-null in onPostExecute.
            resultData = CustomerCloudApi.SearchEquipment(token);
            if (resultData != null) {
                return resultData.isState();
            } else {
                return false;
            }
        }


        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                if (resultData.getData() != null) {
                    equipment_mobiles = resultData.getData();

                    if (equipment_mobiles == null) {
                        logMessage("门口机列表为空! ");
                    } else {
                        // An empty list is only logged; the previously saved EQUIPMENT JSON is
                        // left in place rather than cleared.
                        if (equipment_mobiles.size() == 0) {
                            logMessage("门口机列表为空! ");

                        } else {
                            LogUtils.i(TAG + equipment_mobiles.toString());
                            String json = new Gson().toJson(equipment_mobiles);
                            LogUtils.i(TAG + json);
                            // The old entry is removed before the new JSON is saved under the same
                            // key.
                            SPUtils.getInstance().removePamars(GlobalUtils.EQUIPMENT);
                            SPUtils.getInstance().savePamars(GlobalUtils.EQUIPMENT, json);

                        }
                    }
                } else {
                    logMessage("门口机列表为空! ");
                }
            } else {
                // A false result may still carry a server message, which is logged in place of the
                // generic text.
                if (resultData != null) {
                    logMessage(resultData.getMsg());
                } else {
                    logMessage("获取门口机列表失败！");
                }
            }

            super.onPostExecute(result);
        }
    }

    class GetU9URLTask extends AsyncTask<String, Void, Boolean> {

        ResultList<SubSystemModel> resultData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            LogUtils.i(TAG + "GetU9URLTask:start");
            // No token is passed to this request, unlike the other requests in this service.
            resultData = CustomerCloudApi.GetSubSystems();
            if (resultData != null) {
                return resultData.isState();
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                if (resultData.getData() != null) {
                    // Only the first subsystem is used; any further entries are ignored.
                    if (resultData.getData().size() > 0 && resultData.getData().get(0) != null) {
                        SubSystemModel subSystemModel = resultData.getData().get(0);
                        if (subSystemModel.getSubSystemHost() != null && !subSystemModel.getSubSystemHost().equals("")) {
                            privateTalkURL = subSystemModel.getSubSystemHost();
                            // The host is handed to the API before the search task is created, so
                            // the search sent next comes after this setup.
                            CustomerCloudApi.initPrivateU9(privateTalkURL);
                            SearchEquipmentTask searchEquipmentTask = new SearchEquipmentTask();
                            searchEquipmentTask.execute();
                        } else {
                            logMessage("门口机地址为空");
                        }
                    } else {
                        logMessage("无法获得门口机地址");
                    }
                } else {
                    logMessage("门口机列表为空");
                }
            } else {
                if (resultData != null) {
                    logMessage(resultData.getMsg());
                } else {
                    logMessage("获取门口机列表失败! ");
                }
            }
            super.onPostExecute(result);
        }
    }


    class GetMyCommunityTask extends AsyncTask<String, Void, Boolean> {

        ResultList<MyCommunity> resultData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            LogUtils.i(TAG + "GetMyCommunityTask:start");
            resultData = CustomerCloudApi.GetMyCommunity(token);
            if (resultData != null) {
                return resultData.isState();
            } else {
                return false;
            }
        }


        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {

                if (resultData != null && resultData.getData() != null && resultData.getData().size() > 0) {
                    // Only the first community in the list decides which door list is loaded.
                    int eqSerial = resultData.getData().get(0).getEqSerial();
                    LogUtils.i(TAG + "GetMyCommunityTask:eqSerial" + eqSerial);
                    // Series 1 and 2 load the 2K/3K door list directly; 0 and 3 resolve the U9 subsystem host first
                    if (eqSerial == 1 || eqSerial == 2) {
                        getDoor2K3KListFromApi();
                    } else if (eqSerial == 0 || eqSerial == 3) {
                        GetU9URLTask getU9URLTask = new GetU9URLTask();
                        getU9URLTask.execute();
                    } else {
                        // Any other eqSerial leaves both saved door lists untouched.
                        logMessage("未知社区类型");
                    }
                } else {
                    logMessage("门口机列表为空");
                }
            } else {
                if (resultData != null) {
                    logMessage(resultData.getMsg());
                } else {
                    logMessage("获取社区列表失败！");
                }
            }

            super.onPostExecute(result);
        }
    }


    /**
     * The intercom account of the house, saved where CloudCallReceiver reads it; TcService then
     * keeps it connected.
     */
    class GetYzxAccountTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            ResultList<HouseThirdAccount> resultData = CustomerCloudApi.GetHouseThirdAccount(token, YZX_THIRD_TYPE);
            // All four checks must pass; otherwise null is returned, which onPostExecute handles
            // the same as an empty string.
            if (resultData != null && resultData.isState() && resultData.getData() != null && !resultData.getData().isEmpty()) {
                return resultData.getData().get(0).getAccountJson();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            if (TextUtils.isEmpty(json)) {
                logMessage("获取对讲账号失败");
                return;
            }
            // Saved straight to the "spcommunity" preferences rather than through SPUtils; apply
            // updates the in-memory values at once and writes to disk in the background.
            getSharedPreferences("spcommunity", MODE_PRIVATE).edit().putString("yzx_account", json).apply();
            // Reached only after an account was saved, so a failed lookup never starts TcService
            // from here.
            startService(new Intent(EquipmentService.this, TcService.class)
                    .putExtra(TcService.KEY_START_ACTION, TcService.ACTION_KEEP_RUN_START));
        }
    }

    public void getDoor2K3KListFromApi() {
        try {
            // Unlike the AsyncTask paths, the request is queued with a callback and this method
            // returns at once; the token comes from SPUtils and the room's CO_ID from GlobalUtils.
            CustomerCloudApi
                    .GetEnqueueEquipments(SPUtils.getInstance().getPamars(GlobalUtils.TOKEN),
                            GlobalUtils.getPriRoomView().getCO_ID())
                    .enqueue(new Callback<ResultList<Equipment4040>>() {
                        @Override
                        public void onResponse(RequestCall<ResultList<Equipment4040>> requestCall,
                                               Response<ResultList<Equipment4040>> response) {
                            ResultList<Equipment4040> result = response.body();
                            if (result != null && result.isState()) {
                                List<Equipment4040> mDoor4040List = result.getData();
                                // Only a non-empty list is saved, overwriting EQUIPMENT2K3K; an
                                // empty or null list keeps the previous value.
                                if (mDoor4040List != null && mDoor4040List.size() > 0) {
                                    SPUtils.getInstance().savePamars(GlobalUtils.EQUIPMENT2K3K,
                                            new Gson().toJson(mDoor4040List));
                                } else {
                                    Log.w(TAG, "onResponse: 2k3k doors is null");
                                }
                            } else if (result != null && !result.isState()) {
                                // A false state and a missing body are logged separately, and
                                // neither changes the saved list.
                                Log.w(TAG, "onResponse: 2k3k result false");
                            } else {
                                Log.w(TAG, "onResponse: 2k3k result null");
                            }
                        }
                        @Override
                        public void onFailure(RequestCall<ResultList<Equipment4040>> requestCall,
                                              Throwable t) {
                            // Network failures are only printed, and no retry is scheduled.
                            t.printStackTrace();
                        }
                    });

        } catch (Exception e) {
            // Any exception while building or queuing the request, for example from the room
            // lookup, is printed and swallowed, so the service keeps running.
            e.printStackTrace();
        }
    }

    /**
     * Only logs the message; nothing is shown to the user.
     */
    private void logMessage(String string) {
        // With TAG in front, entries read "EquipmentService::logMessage:" followed by the text.
        LogUtils.i(TAG + "logMessage:" + string);
    }


}
