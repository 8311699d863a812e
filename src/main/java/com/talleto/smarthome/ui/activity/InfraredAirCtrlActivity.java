/*
 * Shows an air conditioner remote panel for one infrared gateway and sends learned infrared key
 * IDs over UDP, either straight to the gateway on the LAN or through a relay at Configs.ddnsIp
 * port 9888. On start it restores the last temperature and mode from the "cfg" preferences. If the
 * shared Configs.keyState list of learned key IDs is empty, it asks the gateway for that list.
 * Replies arrive through EventBus in onEventMainThread, which either fills keyState or reports a
 * control result. Both paths post to MyHander, which closes the loading dialog, toasts any message
 * and redraws button states. Each request shows a dialog and starts a 3 s TimeoutThread whose
 * callback posts its message through the same handler.
 */
package com.talleto.smarthome.ui.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.pricloud.uhomeusers.util.Gateway;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.TimeoutThread;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 空调控制界面
 */
public class InfraredAirCtrlActivity extends SHBaseActivity implements View.OnClickListener {
    private RelativeLayout left_rl;
    private Button btnRefrigeration, btnHeating, btnRemoteID3, btnRemoteID4, btnRemoteID5, btnRemoteID6, btnRemoteID7, btnRemoteID8, btnRemoteID9;
    private TextView txt_air;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Always this activity; it serves as the Context for preferences and dialogs and as the
     * EventBus subscriber.
     */
    private InfraredAirCtrlActivity instance;
    private LoadingDialog mLoadingDialog;
    private TimeoutThread mTimeoutThread;

    private MyHander mHandler;
    private static final int HANDLER_MSG_HIDE_PROMPT = 10; //隐藏提示框
    private static final int HANDLER_MSG_UPDATEVIEW = 20;     //更新状态

    /**
     * Static and replaced on every initData, so the latest opened panel's protocol object and
     * gateway are the ones held here.
     */
    public static UDPProtocol udpProtocol;
    /**
     * Shown temperature in °C, 25 when nothing is saved; the minus and plus buttons keep it within
     * 16..30.
     */
    private int air;
    public static Infrared mInfrared;
    /**
     * Last status word from an IR_REP reply; only 0 (success) and 1 (failure) are acted on.
     */
    private int state = 0;

    /**
     * 1 means cooling and 2 heating; it is saved under "model" on every mode tap and defaults to
     * 1.
     */
    private int model;
    /**
     * Time of the latest temperature tap, read by the send worker thread to decide when tapping
     * has stopped.
     */
    private Long sendTime = 0l;
    private boolean sendWorkerRunning = false;
    private int telecontrollerNO = 1; //遥控器ID
    /**
     * Neither operate nor telecontrollerNO is reassigned in this class, so every send passes 0 and
     * remote 1.
     */
    private int operate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.infrared_air_ctrl);
        // Registration comes before initData so the subscriber is in place before getKeyState
        // sends its request.
        EventBus.getDefault().register(instance);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        btnRefrigeration = (Button) findViewById(R.id.btnRefrigeration);
        btnHeating = (Button) findViewById(R.id.btnHeating);
        btnRemoteID3 = (Button) findViewById(R.id.btnRemoteID3);
        btnRemoteID4 = (Button) findViewById(R.id.btnRemoteID4);
        btnRemoteID5 = (Button) findViewById(R.id.btnRemoteID5);
        btnRemoteID6 = (Button) findViewById(R.id.btnRemoteID6);
        btnRemoteID7 = (Button) findViewById(R.id.btnRemoteID7);
        btnRemoteID8 = (Button) findViewById(R.id.btnRemoteID8);
        btnRemoteID9 = (Button) findViewById(R.id.btnRemoteID9);
        txt_air = (TextView) findViewById(R.id.txt_air);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        sp = instance.getSharedPreferences("cfg", 0);
        editor = sp.edit();

        air = sp.getInt("air", 25);
        model = sp.getInt("model", 1);

        // The starting intent must carry an Infrared under "infrared"; every send and the reply
        // parsing depend on mInfrared.
        mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");

        // Built with no Looper argument on the UI thread, so messages posted from worker and
        // timeout threads run on the UI thread. It must exist before getKeyState, which may post
        // to it at once.
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();

        txt_air.setText(String.valueOf(air));

        // Only the active mode's button is set here; the other keeps its layout background.
        if (model == 1) {
            btnRefrigeration.setBackgroundResource(com.cymenia.smarthome.R.drawable.air_refrigeration);
        } else {
            btnHeating.setBackgroundResource(com.cymenia.smarthome.R.drawable.air_heating);
        }
        getKeyState();
    }

    private void getKeyState() {
        // keyState lives in Configs, so a list fetched earlier in the process is reused without
        // asking the gateway again.
        if (Configs.keyState != null && Configs.keyState.size() > 0) {
            mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
        } else {
            mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), false);
            mLoadingDialog.showDialog();
            startTimeOutThread(3000, getResString(com.cymenia.smarthome.R.string.get_keystate));
            // On the LAN the packet goes straight to the gateway; otherwise the relay packet also
            // carries the gateway IP and port.
            if (mInfrared.isLan()) {
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
                        udpProtocol.getir(mInfrared.getGatewayID(), Configs.password));
            } else {
                UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888,
                        udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(), mInfrared.getGatewayID(), Configs.password));
            }
        }
    }

    public void startTimeOutThread(int time, final String msg) {//显示超时
        //判断是否有线程还在运行
        if (mTimeoutThread != null) {
            // The previous timeout thread is interrupted before a new one replaces mTimeoutThread.
            mTimeoutThread.interrupt();
        }

        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
            }
        }, time, true);
        mTimeoutThread.start();
    }

    /**
     * 更新界面
     */
    private void updateView() {
        // Resetting to the off images first means a key absent from keyState stays off after the
        // loop.
        btnRemoteID4.setBackgroundResource(com.cymenia.smarthome.R.drawable.switch_no);
        btnRemoteID6.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal_no);
        btnRemoteID7.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal_no);
        btnRemoteID8.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal_no);
        btnRemoteID9.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal_no);
        if (Configs.keyState != null && Configs.keyState.size() > 0) {
            for (int i = 0; i < Configs.keyState.size(); i++) {
                // Key IDs 1, 32, 33, 34 and 35 map to buttons 4, 6, 7, 8 and 9; other IDs, such as
                // temperature codes, leave the buttons unchanged.
                if (Configs.keyState.get(i) == 1) {
                    btnRemoteID4.setBackgroundResource(com.cymenia.smarthome.R.drawable.switch_on);
                } else if (Configs.keyState.get(i) == 32) {
                    btnRemoteID6.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
                } else if (Configs.keyState.get(i) == 33) {
                    btnRemoteID7.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
                } else if (Configs.keyState.get(i) == 34) {
                    btnRemoteID8.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
                } else if (Configs.keyState.get(i) == 35) {
                    btnRemoteID9.setBackgroundResource(com.cymenia.smarthome.R.drawable.universal);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRefrigeration) {
            model = 1;
            btnRefrigeration.setBackgroundResource(com.cymenia.smarthome.R.drawable.air_refrigeration);
            btnHeating.setBackgroundResource(com.cymenia.smarthome.R.drawable.air_heating_no);
            editor.putInt("model", model);
            editor.commit();
        } else if (v.getId() == R.id.btnHeating) {
            model = 2;
            btnRefrigeration.setBackgroundResource(com.cymenia.smarthome.R.drawable.air_refrigeration_no);
            btnHeating.setBackgroundResource(com.cymenia.smarthome.R.drawable.air_heating);
            editor.putInt("model", model);
            editor.commit();
        } else if (v.getId() == R.id.btnRemoteID3) {
            // The shown text is parsed again on each tap. At 16 the decrease is skipped, but a
            // send is still scheduled.
            air = Integer.valueOf(txt_air.getText().toString());
            if (air - 1 >= 16) {
                txt_air.setText(String.valueOf(air - 1));
            }
            // Debounce: each tap refreshes sendTime, and the sendWorkerRunning flag keeps a single worker alive.
            // The worker checks every 500 ms and sends once more than 500 ms have passed since the
            // last tap, so a burst of taps sends only the final temperature.
            sendTime = System.currentTimeMillis();

            // A worker already waiting picks up the new sendTime, so only the first tap in a burst
            // starts a thread.
            if (!sendWorkerRunning) {
                sendWorkerRunning = true;
                new Thread() {
                    @Override
                    public void run() {
                        // A Looper is prepared because control() may create and show a
                        // LoadingDialog from this thread.
                        Looper.prepare();
                        while (!this.currentThread().isInterrupted()) {
                            try {
                                sleep(500);
                                // Example: taps at 0 ms and 300 ms give a check at 500 ms that
                                // sees 200 ms elapsed and waits. The check at 1000 ms sees 700 ms
                                // and sends.
                                if ((System.currentTimeMillis() - sendTime) > 500) {
                                    int air = 0;
                                    String airName = null;
                                    if (model == 1) {
                                        // The key ID is taken from the temperature: cooling maps
                                        // 16..30 °C to 2..16 (for example 25 gives 11), and
                                        // heating maps 16..30 to 17..31.
                                        air = Integer.valueOf(txt_air.getText().toString()) - 15 + 1;
                                        airName = getResString(com.cymenia.smarthome.R.string.cold) + txt_air.getText().toString() + "℃";
                                    } else if (model == 2) {
                                        air = Integer.valueOf(txt_air.getText().toString()) + 1;
                                        airName = getResString(com.cymenia.smarthome.R.string.hot) + txt_air.getText().toString() + "℃";
                                    }
                                    // The dialog is captured before control() so endSendLooper can
                                    // tell whether control() replaced it.
                                    LoadingDialog before = mLoadingDialog;
                                    control(operate, air, airName, 0, telecontrollerNO);
                                    endSendLooper(before);
                                    sendWorkerRunning = false;
                                    // The interrupt flag ends the while loop. Looper.loop then
                                    // runs until endSendLooper quits it.
                                    this.currentThread().interrupt();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Looper.loop();
                    }
                }.start();
            }
        } else if (v.getId() == R.id.btnRemoteID4) {
            // Key ID 1 is the one updateView shows on this button as the switch state.
            control(operate, 1, getResString(com.velravan.views.R.string.close), 0, telecontrollerNO);
        } else if (v.getId() == R.id.btnRemoteID5) {
            air = Integer.valueOf(txt_air.getText().toString());
            // The upper bound is 30 °C; at 30 the tap still schedules a send of the unchanged
            // value.
            if (air + 1 <= 30) {
                txt_air.setText(String.valueOf(air + 1));
            }
            sendTime = System.currentTimeMillis();
            if (!sendWorkerRunning) {
                sendWorkerRunning = true;
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        while (!this.currentThread().isInterrupted()) {
                            try {
                                sleep(500);
                                if ((System.currentTimeMillis() - sendTime) > 500) {
                                    int air = 0;
                                    String airName = null;
                                    if (model == 1) {
                                        air = Integer.valueOf(txt_air.getText().toString()) - 15 + 1;
                                        airName = getResString(com.cymenia.smarthome.R.string.cold) + txt_air.getText().toString() + "℃";
                                    } else if (model == 2) {
                                        air = Integer.valueOf(txt_air.getText().toString()) + 1;
                                        airName = getResString(com.cymenia.smarthome.R.string.hot) + txt_air.getText().toString() + "℃";
                                    }
                                    LoadingDialog before = mLoadingDialog;
                                    control(operate, air, airName, 0, telecontrollerNO);
                                    endSendLooper(before);
                                    sendWorkerRunning = false;
                                    this.currentThread().interrupt();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Looper.loop();
                    }
                }.start();
            }
        } else if (v.getId() == R.id.btnRemoteID6) {
            // Keys 32 to 35 are sent as fixed IDs, matching the mapping updateView uses for
            // buttons 6 to 9.
            control(operate, 32, getResString(com.cymenia.smarthome.R.string.sao_feng), 0, telecontrollerNO);
        } else if (v.getId() == R.id.btnRemoteID7) {
            control(operate, 33, getResString(com.cymenia.smarthome.R.string.feng_su), 0, telecontrollerNO);
        } else if (v.getId() == R.id.btnRemoteID8) {
            control(operate, 34, getResString(com.cymenia.smarthome.R.string.A), 0, telecontrollerNO);
        } else if (v.getId() == R.id.btnRemoteID9) {
            control(operate, 35, getResString(com.cymenia.smarthome.R.string.B), 0, telecontrollerNO);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscriber is unregistered so replies stop reaching a destroyed activity.
        EventBus.getDefault().unregister(instance);
    }

    public void onEventMainThread(ReceiveData event) {
        System.out.println("---------------ConditionControl-onRecord--------------------");
        byte[] buff;
        if (mInfrared.isLan()) {
            buff = event.getData();
        } else {
            // Relay replies carry a 20 byte header ahead of the gateway packet, which is cut off
            // here. LAN replies are used as they arrive.
            if (event.getData() == null || event.getData().length < 20) {
                return;
            }
            buff = new byte[event.getData().length - 20];
            System.arraycopy(event.getData(), 20, buff, 0, buff.length);
        }
        // 16 bytes are needed for the 4-byte type at offset 8 and the command at offset 12.
        if (buff == null || buff.length < 16) {
            return;
        }
        int type = ByteConvert.getInt(buff, 8);
        int cmd = ByteConvert.getInt(buff, 12);
        if (type == PackType.TP_ZNBOX.getValue()) {
            // Both handled commands read a further int at offset 16.
            if (buff.length < 20) {
                return;
            }
            if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
                state = ByteConvert.getInt(buff, 16);
                // Only statuses 0 and 1 close the dialog. Any other value leaves it to the timeout
                // prompt.
                switch (state) {
                    case 0:
                        SharedPreferences.Editor editor = sp.edit();
                        // The text on screen, not the air field, is what gets saved as the last
                        // confirmed temperature.
                        editor.putInt("air", Integer.valueOf(txt_air.getText().toString()));
                        editor.commit();
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.control_success)).sendToTarget();
                        break;
                    case 1:
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.control_fail)).sendToTarget();
                        break;
                }
            } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {//状态
                // The count is capped by the bytes actually present. For example, a 32 byte buffer
                // holds (32-20)/4 = 3 IDs, so a reported count of 5 reads only 3.
                int count = Math.min(ByteConvert.getInt(buff, 16), (buff.length - 20) / 4);
                if (count > 0) {
                    if (Configs.keyState != null && Configs.keyState.size() > 0) {
                        for (int i = 0; i < count; i++) {
                            // When merging into an existing list, IDs already present are skipped.
                            // The fresh-list branch below adds IDs as received.
                            if (!Configs.keyState.contains(ByteConvert.getInt(buff, i * 4 + 20))) {
                                Configs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
                                System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
                            }
                        }
                    } else {
                        Configs.keyState = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            Configs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
                            System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
                        }
                    }
                } else {
                    // A count of zero or less leaves a non-null empty list, so control() reports
                    // hai_mei_xue_xi for every key, and getKeyState will ask again next time.
                    if (Configs.keyState != null && Configs.keyState.size() > 0) {
                        Configs.keyState.clear();
                    } else {
                        Configs.keyState = new ArrayList<>();
                    }
                }
                // Posted with no object, so the dialog closes without a toast.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                //更新UI
                mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
            }
        }
    }

    /**
     * 控制
     */
    private void control(int operate, int irID, String irName, int irType, int remoteID) {
        boolean isTrue = false;
        // A null list means no key list has arrived yet; control() only prompts and sends nothing.
        if (Configs.keyState == null) {
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.hai_mei_xue_xi)).sendToTarget();
        } else {
            // Each matching entry triggers its own dialog, timeout and send, so an ID listed twice
            // is sent twice.
            for (int id : Configs.keyState) {
                if (id == irID) {
                    isTrue = true;
                    mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.dev_controling), false);
                    mLoadingDialog.showDialog();
                    // The 3 s timeout carries control_fail, so a missing reply is reported as a
                    // failed control.
                    startTimeOutThread(3000, getResString(com.cymenia.smarthome.R.string.control_fail));
                    if (mInfrared.isLan()) {
                        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
                                udpProtocol.setInfrared(Configs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
                    } else {
                        UHomeServiceImpl.sendUDPData(Configs.ddnsIp, 9888,
                                udpProtocol.setInfrared(mInfrared.getGatewayIP(), mInfrared.getPort(), Configs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
                    }
                }
            }
            if (!isTrue) {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.hai_mei_xue_xi)).sendToTarget();
            }
        }
    }

    /**
     * The send worker loops only to serve the dialog that control() showed from it: its looper
     * ends once that dialog is closed, or at once when control() showed none.
     */
    private void endSendLooper(LoadingDialog before) {
        final Looper looper = Looper.myLooper();
        // A different dialog reference means control() found the key and showed a dialog, so
        // quitting waits for its dismissal. Otherwise nothing remains for this thread to serve.
        if (mLoadingDialog != before) {
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    looper.quit();
                }
            });
        } else {
            looper.quit();
        }
    }

    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    // mLoadingDialog is null until the first dialog is made, which happens when a
                    // key list is requested or a learned key is sent.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    // A timeout, a control result or the hai_mei_xue_xi prompt supply text. A key
                    // list reply posts none.
                    if (msg.obj != null) {
                        String msgStr = (String) msg.obj;
                        PromptTool.showToast(msgStr);
                    }
                    if (mTimeoutThread != null) {
                        // The timeout thread is flagged off here, once a reply or prompt has
                        // closed the dialog.
                        mTimeoutThread.setTimeOut(false);
                    }
                    break;
                case HANDLER_MSG_UPDATEVIEW://更新状态
                    updateView();
                    break;
            }
        }
    }
}
