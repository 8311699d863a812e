/*
 * Sends the connected SSID and the typed password to a Wi-Fi module through SmartLinkManipulator,
 * waits for the module to announce itself over UDP, then registers it with the server as
 * equipment. Start toggles sending through the static isCalled flag; the first connect timeout
 * retries after a second and the second shows a timed-out dialog. Matching UDP packets arrive
 * through EventBus, fill info and post to MyHandler, which shows the success dialog and enables
 * Next. Next builds a JSON body for updateEquipment, and on success the screen closes and opens
 * CtrlHostActivity. While the screen is open, its own UHomeServiceImpl replaces the one held in
 * Configs.
 */
package com.talleto.smarthome.ui.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.UhomeDeafultInfo;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.ui.activity.wifi.CC3XDialogManager;
import com.talleto.smarthome.ui.activity.wifi.CC3XWifiManager;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.pricloud.uhomeusers.util.Gateway;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WifiConnectionActivity extends SHBaseActivity {

    private TextView txtWifiName;
    private EditText edtWifiPwd;
    private Button btnStart;
    private Button btnNext;
    public boolean isNetworkConnecting = false;
    /**
     * Static, so it outlives this activity; it is set when the no-Wi-Fi dialog is shown, and
     * initData skips its start-up network check while it is true.
     */
    public static boolean sIsNetworkAlertVisible = false;
    /**
     * Static flag that is true while sending is active; sendPacketData sets it, stopPacketData
     * clears it, and the retry thread and the GETDATASUCCESS case read it.
     */
    public static boolean isCalled = false;
    private RelativeLayout left_rl;
    private WifiConnectionActivity instance = this;
    private CC3XWifiManager mCC3XWifiManager = null;
    private UHomeServiceImpl wifiHomeServiceImpl;
    private CC3XDialogManager mCC3xDialogManager = null;
    private int wifiType;
    private String ssidFieldTxt;
    private String passwdText;
    private static SmartLinkManipulator sm;
    private LinearLayout layoutNext;
    private ProgressBar progressConfig;
    /**
     * Counts connect timeouts; onConnectOk resets it, and after it reaches 2 a thread resets it
     * 500 ms later.
     */
    private int num=0;
    private Handler mHandler;
    private LoadingDialog mLoadingDialog;

    /**
     * Codes for mHandler; the separate handler field further down uses 6, 7 and 8 to choose the
     * success, failure and timed-out dialogs.
     */
    private static final int HANDLER_MSG_SUCCESS=10;
    private static final int HANDLER_MSG_GETDATASUCCESS=20;
    private static final int HANDLER_MSG_HIDE_PROMPT = 30;

    private static final int NO_NETWORK_DIALOG_ID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_connection);
        // Registered before any view is set up so no ReceiveData event is missed; onDestroy
        // unregisters it.
        EventBus.getDefault().register(instance);
        initView();
        setListener();
        initData();
    }

    private class MyHandler extends Handler {
        @Override
        @TargetApi(16)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_GETDATASUCCESS:
                    // Acts only while sending: it shows the success dialog through the other
                    // handler, stops sending and enables Next. setBackground needs API 16, hence
                    // the TargetApi annotation.
                    if (isCalled) {
                        handler.sendEmptyMessage(6);
                        stopPacketData();
                        btnNext.setClickable(true);
                        btnNext.setBackground(instance.getResources().getDrawable(com.cymenia.smarthome.R.drawable.btn_shape));
                    }
                    break;
                case HANDLER_MSG_SUCCESS:
                    // Reached only after the server accepts the new equipment; this screen closes
                    // and the controller screen opens.
                    finish();
                    gotoActivity(CtrlHostActivity.class, null);
                    break;
                case HANDLER_MSG_HIDE_PROMPT:
                    if (mLoadingDialog!=null){
                        mLoadingDialog.closeDialog();
                    }

                    if (msg.obj!=null){
                        String msgStr=(String)msg.obj;
                        PromptTool.showToast(msgStr);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        txtWifiName = (TextView) findViewById(R.id.txtWifiName);
        edtWifiPwd = (EditText) findViewById(R.id.edtWifiPwd);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnNext = (Button) findViewById(R.id.btnNext);
        layoutNext = (LinearLayout) findViewById(R.id.layoutNext);
        progressConfig = (ProgressBar) findViewById(R.id.progressConfig);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no Wi-Fi connection checkNetwork shows the alert and nothing is sent;
                // otherwise the press toggles sending, and any exception from it is ignored.
                if (checkNetwork("bUTTON")) {
                    try {
                        sendPacketData();
                    } catch (Exception e) {

                    }
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // info stays null until a matching UDP packet arrives, so pressing Next before
                // that does nothing.
                if (info!=null){
                    mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.adding), true);
                    mLoadingDialog.showDialog();
                    JsonObject body = new JsonObject();
                    body.addProperty("EQ_Start", true);
                    body.addProperty("EQ_DevPlugID", "000000-A");
                    // Name and number come from the module's announcement packet; the other
                    // properties are fixed values.
                    body.addProperty("EQ_Name", info.getGatewayName());
                    body.addProperty("EQ_DDNS", "gateway.example");
                    body.addProperty("EQ_Port1", "9888");
                    body.addProperty("EQ_Port2", "8800");
                    body.addProperty("EQ_Num", info.getGatewayID());
                    body.addProperty("EQ_PWD", "1234");
                    body.addProperty("EQ_Type", 4);
                    String json = body.toString();
                    updateEquipment(1, json);
                }
            }
        });
    }

    @Override
    public void initData() {
        mHandler = new MyHandler();
        // The caller must pass "wifi_type" in the extras; 0 hides Next, any other value shows it.
        wifiType = getIntent().getExtras().getInt("wifi_type");
        if (wifiType == 0) {
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }
        // The shared instance in Configs is released before this screen creates its own with 7800;
        // onDestroy puts a new shared one back.
        if (Configs.mUHomeServiceImpl != null) {
            Configs.mUHomeServiceImpl.release();
        }
        wifiHomeServiceImpl = new UHomeServiceImpl(instance, 7800);
        if (!isNetworkConnecting && !sIsNetworkAlertVisible) {
            checkNetwork("ONCREATE");
        }
        // The SSID is taken from the current Wi-Fi connection and shown in a TextView, so the name
        // sent is the connected network's; the password is the only typed input.
        if (getWiFiManagerInstance().getCurrentSSID() != null && getWiFiManagerInstance().getCurrentSSID().length() > 0) {
            txtWifiName.setText(getWiFiManagerInstance().getCurrentSSID());
        }
    }

    private boolean checkNetwork(String object){
        boolean isNetWorkAvailble = true;
        // Only a Wi-Fi connection counts; without it the alert with NO_NETWORK_DIALOG_ID is shown
        // and false is returned.
        boolean isWifiAvailble = getWiFiManagerInstance().isWifiConnected();
        if (!isWifiAvailble) {
            sIsNetworkAlertVisible = true;
            mCC3xDialogManager = new CC3XDialogManager(instance);
            mCC3xDialogManager.showCustomAlertDialog(NO_NETWORK_DIALOG_ID); // The custom Alert
            // message.
            isNetWorkAvailble = false;
        }
        return isNetWorkAvailble;
    }

    /**
     * Created on first use and reused afterwards.
     */
    public CC3XWifiManager getWiFiManagerInstance() {
        if (mCC3XWifiManager == null) {
            mCC3XWifiManager = new CC3XWifiManager(instance);
        }
        return mCC3XWifiManager;
    }

    private void sendPacketData() throws Exception {
        System.out.println(isCalled);
        // isCalled is set before the thread starts, so the retry path sees sending as active; a
        // second press goes to stopPacketData instead.
        if (!isCalled) {
            isCalled = true;
            btnStart.setText(getResString(com.cymenia.smarthome.R.string.stop_label));
            // startWIFI runs on a new thread so the connection setup calls stay off the main
            // thread.
            new Thread() {
                public void run() {
                    startWIFI();
                }
            }.start();
            btnStart.setBackgroundResource(com.cymenia.smarthome.R.drawable.stop_shape);
            progressConfig.setVisibility(View.VISIBLE);
        } else {
            stopPacketData();
        }
    }

    SmartLinkManipulator.ConnectCallBack callback = new SmartLinkManipulator.ConnectCallBack() {

        @Override
        public void onConnectTimeOut() {
            // First timeout: num becomes 1 and a thread waits 1000 ms, then calls startWIFI again
            // if sending is still active. Second timeout: num becomes 2, message 8 shows the
            // timed-out dialog and stops sending, and num goes back to 0 after 500 ms so a later
            // start counts from zero.
            num++;
            System.out.println("num:---"+num);
            if (num==2){
                handler.sendEmptyMessage(8);
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            sleep(500);
                            num=0;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }catch(Exception e){

                        }

                    }
                }.start();
            }else {
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                            if (isCalled) {
                                startWIFI();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }

        @Override
        public void onConnect(ModuleInfo moduleInfo) {

        }

        @Override
        public void onConnectOk() {
            num = 0;
        }

    };

    private void startWIFI() {
        // Both values are trimmed, so leading or trailing spaces in the password are not sent.
        ssidFieldTxt = txtWifiName.getText().toString().trim();
        passwdText = edtWifiPwd.getText().toString().trim();
        sm = SmartLinkManipulator.getInstence();
        try {
            // Errors from setConnection are only printed, and Startconnection still runs.
            sm.setConnection(ssidFieldTxt, passwdText, instance);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        sm.Startconnection(callback);
    }

    public void stopPacketData() {
        // The guard makes repeated calls harmless, since both the dialog handler and onDestroy
        // call this after sending may already have stopped.
        if (isCalled) {
            try {
                isCalled = false;
                btnStart.setText(getResString(com.cymenia.smarthome.R.string.start_label));
                btnStart.setBackgroundResource(com.cymenia.smarthome.R.drawable.btn_shape);
                // The null check guards the progress bar, though initView sets it before any call
                // here.
                if (progressConfig != null) {
                    progressConfig.setVisibility(View.INVISIBLE);
                }
                sm.StopConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three dialog helpers create the dialog manager on first use and show the given dialog
     * id; they differ only in name.
     */
    private void showFailureAlert(int dialogId) {
        if (mCC3xDialogManager == null) {
            mCC3xDialogManager = new CC3XDialogManager(instance);
        }
        mCC3xDialogManager.showCustomAlertDialog(dialogId);
    }

    private void showConnectionSuccess(int dialogId) {
        // 提示添加成功
        if (mCC3xDialogManager == null) {
            mCC3xDialogManager = new CC3XDialogManager(instance);
        }
        mCC3xDialogManager.showCustomAlertDialog(dialogId);
    }

    private void showConnectionTimedOut(int dialogId) {
        if (mCC3xDialogManager == null) {
            mCC3xDialogManager = new CC3XDialogManager(instance);
        }
        mCC3xDialogManager.showCustomAlertDialog(dialogId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sending is stopped before this screen's service is released, and Configs then receives a
        // new instance built with 0 so the shared field is filled again.
        stopPacketData();
        wifiHomeServiceImpl.release();
        Configs.mUHomeServiceImpl = new UHomeServiceImpl(instance, 0);
        EventBus.getDefault().unregister(instance);
    }


    /**
     * 连接是否成功
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, including unknown codes, ends by stopping sending after any dialog is
            // shown.
            switch (msg.what) {
                case 6:
                    showConnectionSuccess(6);
                    break;
                case 7:
                    showFailureAlert(7);
                    break;
                case 8:
                    showConnectionTimedOut(8);
                    break;
                default:
                    break;
            }
            stopPacketData();
        }
    };

    private Infrared info;

    /**
     * Packet layout read here: an int type at offset 8, an int command at 12, a 32-byte GBK name
     * at 16, an int at 48 and a 24-byte GBK device ID at 52, so a full packet is at least 76 bytes
     * (52 + 24). trim drops padding characters up to U+0020, including NUL bytes.
     */
    public void onEventMainThread(ReceiveData recData) {
        String addr = recData.getAddress().getHostAddress();
        byte[] buff = recData.getData();
        int type = ByteConvert.getInt(buff, 8);
        int cmd = ByteConvert.getInt(buff, 12);
        // Packets with any other type or command are ignored.
        if (type == PackType.TP_ZNBOX.getValue() && cmd == Gateway.CMD_ZNBOX_CONNECT_OK.getValue()) {
            try {
                info = new Infrared();
                String name = new String(buff, 16, 32, "GBK").trim();
                int regType = ByteConvert.getInt(buff, 48);
                String devID = new String(buff, 52, 24, "GBK").trim();
                System.out.println("微网关名称为:" + name + "type:" + regType + "机身号：" + devID);
                info.setGatewayName(name);
                info.setGatewayID(devID);
                info.setType(regType);
                info.setGatewayIP(addr);
                // The success message is posted only after every field is decoded; a packet too
                // short for these offsets throws, the error is printed and no message is posted.
                mHandler.obtainMessage(HANDLER_MSG_GETDATASUCCESS).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*服务器设备操作提交*/
    Gson gson =new Gson();
    /**
     * The token is read once, when the activity object is constructed, and reused for every
     * upload.
     */
    String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    private void updateEquipment(int operatetype, String json) {
        GlobalTools.UpdateEquipment(token, json, operatetype, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                Type type = new TypeToken<UhomeDeafultInfo>() {
                }.getType();
                UhomeDeafultInfo uhomeDeafultInfo = gson.fromJson(response.toString(), type);
                // On result code "0" the HIDE_PROMPT message is queued first, so the dialog closes
                // and the success toast shows before SUCCESS finishes the screen.
                if ("0".equals(uhomeDeafultInfo.getResultCode())) {
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.add_success)).sendToTarget();
                    mHandler.obtainMessage(HANDLER_MSG_SUCCESS).sendToTarget();
                } else {
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,uhomeDeafultInfo.getMsg()).sendToTarget();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // A failed request closes the dialog and shows the network-error string; the
                // screen stays open so Next can be pressed again.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.wang_luo_yi_chang)).sendToTarget();

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
