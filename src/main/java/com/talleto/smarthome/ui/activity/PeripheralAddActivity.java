/*
 * Lists the peripherals registered on a smart-home gateway and lets the user rename them, change
 * their alarm settings or delete them, all by UDP requests to that gateway. On start and on
 * pull-to-refresh, getPeripheral clears the lists, asks the gateway from the "infrared" extra for
 * its device list and its alarm settings, and arms a timeout. Replies come back through EventBus
 * in onEventMainThread, which fills mDevInfos from device packets and alarmDevInfos from alarm
 * records. The modify and delete dialogs set operate and mDevInfo before sending. When the
 * gateway's set reply arrives, MyHander applies the change to the lists according to operate and
 * status. Results are also shared through Configs, and the static instance, mInfrared and
 * udpProtocol let static callers reach this screen.
 */
package com.talleto.smarthome.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.AlarmDevInfo;
import com.talleto.smarthome.entity.DevInfo;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.ui.adapter.PeripheralAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.pricloud.uhomeusers.Elec;
import com.talleto.pricloud.uhomeusers.util.Gateway;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.smarthome.ui.until.MaxLengthWatcher;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableView;
import com.talleto.smarthome.ui.until.TimeoutThread;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PeripheralAddActivity extends SHBaseActivity {

    /**
     * Most recently created activity; it serves as the Context for dialogs and adapters and is the
     * target of the static forwarding methods.
     */
    private static PeripheralAddActivity instance;
    private RelativeLayout left_rl;
    private RelativeLayout right_rl;
    private RefreshableView refreshableView;
    private ListView listPeripheral;
    /**
     * Gateway description passed in by the caller; its IP and gateway id address every request
     * this screen sends.
     */
    public static Infrared mInfrared;

    /**
     * Rows shown by mPeripheralAdapter; each accepted device is also appended to
     * Configs.mDevInfos, and getPeripheral clears both together.
     */
    private List<DevInfo> mDevInfos;

    private PeripheralAdapter mPeripheralAdapter;

    /**
     * Builds every outgoing request packet; it is static, so it outlives this activity.
     */
    public static UDPProtocol udpProtocol;

    /**
     * Alarm records collected from alarm-settings replies, with at most one entry per device id;
     * the list object itself is published as Configs.alarmDevInfos.
     */
    private List<AlarmDevInfo> alarmDevInfos;

    /**
     * Device targeted by the pending rename or delete request; the set-reply handler finds the
     * list row by this device's id.
     */
    private DevInfo mDevInfo;

    private MyHander mHandler;

    private LoadingDialog mLoadingDialog;

    private TimeoutThread mTimeoutThread;

    /**
     * Status word from the last device-set reply; the handler treats 0 as success and -1 as a
     * wrong password, and ignores any other value.
     */
    private int status = 0;

    /**
     * Kind of request now in flight: 0 from setInfraredWork, 1 from the modify dialog, 2 from the
     * delete dialog; it picks the branch taken when a set reply arrives.
     */
    private int operate;

    /**
     * MyHander message codes; the reply parsers and the timeout post these so that dialogs and the
     * list change only on the handler's thread.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_LOAD_DATA = 20;
    private static final int HANDLER_MSG_SET_SUCCESS = 30;
    private static final int HANDLER_MSG_ADD_SUCCESS = 40;

    /**
     * Alarm entry of the device in the modify dialog, or null if it has none; on confirm it is
     * swapped for a copy holding the edited values.
     */
    private AlarmDevInfo mAlarmDevInfo;

    /**
     * True while the open modify dialog belongs to a device listed in Configs.alarmDevInfos; it
     * makes the delay fields required and adds the alarm request.
     */
    private boolean isAlarm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.peripheral);

        // Registration comes before initData, so the replies to the requests sent there already
        // have a subscriber.
        EventBus.getDefault().register(PeripheralAddActivity.this);

        // setListener and initData both use the views found in initView, so this order is needed.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        listPeripheral = (ListView) findViewById(R.id.listPeripheral);
    }

    /**
     * Static entry points that forward to the latest instance; they work only after onCreate has
     * set instance.
     */
    public static void _showDeleteDialog(final DevInfo info) {
        instance.showDeleteDialog(info);
    }

    public static void _showModifyDialog(final DevInfo devInfo) {
        instance.showModifyDialog(devInfo);
    }

    @Override
    public void initData() {
        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with an "infrared" extra.
        mInfrared = (Infrared) instance.getIntent().getExtras()
                .getSerializable("infrared");
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        mDevInfos = new ArrayList<DevInfo>();
        alarmDevInfos = new ArrayList<AlarmDevInfo>();
        mPeripheralAdapter = new PeripheralAdapter(instance, mDevInfos);
        listPeripheral.setAdapter(mPeripheralAdapter);

        // Stays open until HIDE_PROMPT arrives, either from the first valid device packet or from
        // the timeout armed in getPeripheral.
        mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), false);
        mLoadingDialog.showDialog();
        getPeripheral();
    }

    /**
     * Setting operate to 0 means that a success reply to this request matches neither
     * list-changing branch in MyHander.
     */
    private void setInfraredWork() {
        operate = 0;
        mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.registration_status_of_peripheral_devices), true);
        mLoadingDialog.showDialog();

        // Operation code 0 with an empty name and zero device, room, unit and code fields; only
        // the gateway id is filled in.
        UHomeServiceImpl
                .sendUDPData(
                        mInfrared.getGatewayIP(),
                        Configs.port,
                        udpProtocol.deviceSettings(Configs.password, 0, "", 0,
                                mInfrared.getGatewayID(), 0, 0, 0));

    }

    /**
     * EventBus calls this on the main thread for every received packet; one packet can hit both
     * the device-list branch and the TP_ZNBOX branch, because the two tests are independent.
     */
    public void onEventMainThread(ReceiveData receive) {
        byte[] receiveData = receive.getData();
        // The header fields read below lie within the first 20 bytes, so a shorter packet is
        // dropped before any offset is read.
        if (receiveData == null || receiveData.length < 20) {
            return;
        }
        // Offset 16 is the command for device-list replies; in the TP_ZNBOX branch, offset 12
        // holds the reply code and offset 16 holds a status or a count.
        int type = ByteConvert.getInt(receiveData, 8);
        int cmd = ByteConvert.getInt(receiveData, 16);
        int tag = ByteConvert.getInt(receiveData, 12);
        if (cmd == Elec.ELEC_RETROOM.getValue()) {
        } else if (cmd == Elec.ELEC_RETDEVICE.getValue()) {
            dealDevData(receiveData, tag);
        }

        // Gateway replies: a set reply keeps its status for the handler, an add confirmation
        // triggers a full refetch, and an alarm-settings reply is parsed into alarm records.
        if (type == PackType.TP_ZNBOX.getValue()) {
            System.out.println("Gateway.CMD_ZNBOX_DEV_SET_REP.getValue()  "+ByteConvert.getInt(receiveData, 16));
            if (ByteConvert.getInt(receiveData, 12) == Gateway.CMD_ZNBOX_DEV_SET_REP
                    .getValue()) {
                // The status is saved in a field before posting, because the handler reads it
                // later on its own thread.
                status = ByteConvert.getInt(receiveData, 16);
                mHandler.obtainMessage(HANDLER_MSG_SET_SUCCESS).sendToTarget();

            }
            if (ByteConvert.getInt(receiveData, 12) == Gateway.CMD_ZNBOX_DEV_ADD_OK
                    .getValue()){
                // MyHander answers this by running getPeripheral, which clears and reloads both
                // lists.
                mHandler.obtainMessage(HANDLER_MSG_ADD_SUCCESS).sendToTarget();
            }
            if (ByteConvert.getInt(receiveData, 12) == Gateway.CMD_ZNBOX_GET_ALARM_TIME_REP
                    .getValue()) {
                System.out.println("CMD_ZNBOX_GET_ALARM_TIME_REP");
                int DevCnt = ByteConvert.getInt(receiveData, 16);
                // The count is capped by what the packet holds: a 68-byte packet fits (68 - 20) /
                // 16 = 3 records, so a claimed count of 5 becomes 3.
                int maxAlarmCnt = (receiveData.length - 20) / 16;
                if (DevCnt > maxAlarmCnt) {
                    DevCnt = maxAlarmCnt;
                }
                System.out.println("DevCnt"+DevCnt);
                if (DevCnt >0){
                    // each alarm record is 16 bytes: id, arming delay, alarm delay, trigger flag
                    for (int i = 0; i < DevCnt; i++) {
                        AlarmDevInfo info = new AlarmDevInfo();
                        info.setDevId(ByteConvert.getInt(receiveData, i * 16 + 20));
                        info.setIntoDly(ByteConvert.getInt(receiveData, i * 16 + 24));
                        info.setAlarmDly(ByteConvert.getInt(receiveData, i * 16 + 28));
                        info.setAdd(ByteConvert.getInt(receiveData, i * 16 + 32));
                        // A record whose id is already listed is skipped, so repeated replies keep
                        // the first values seen for that device.
                        boolean known = false;
                        for (AlarmDevInfo a : alarmDevInfos) {
                            if (a.getDevId() == info.getDevId()) {
                                known = true;
                                break;
                            }
                        }
                        if (!known) {
                            System.out.println("DevCnt********"+DevCnt);
                            alarmDevInfos.add(info);
                        }
                    }

                }
                // A reference is assigned, not a copy; clearing alarmDevInfos in getPeripheral
                // therefore also empties Configs.alarmDevInfos.
                Configs.alarmDevInfos = alarmDevInfos;
                System.out.println(Configs.alarmDevInfos.size());
            }
        }
    }

    /**
     * One flag per packet of a multi-packet device list, indexed by packet number minus one;
     * getPeripheral sets it back to null.
     */
    private boolean receiveDevPacket[];

    /**
     * Parses one device-list packet: after a 28-byte header come records of 32 bytes each, holding
     * id, unit, code, a 16-byte name, room and status. A packet is used only once.
     */
    private synchronized void dealDevData(byte[] receiveData, int tag) {
        if (receiveData.length < 28) {
            return;
        }
        // Bytes 20-21 give the total packet count and bytes 22-23 give this packet's 1-based
        // index.
        short recPacketCnt = ByteConvert.getShort(receiveData[20],
                receiveData[21]);
        short recPacketIdx = ByteConvert.getShort(receiveData[22],
                receiveData[23]);

        // An index of 0 or one above the count drops the packet; for example, count 2 with index 3
        // is ignored.
        if (recPacketCnt >= recPacketIdx && recPacketIdx >= 1) {
            if (receiveDevPacket == null) {
                // The flag array is sized from whichever packet comes first after a reset, and
                // later packets are checked against that size.
                receiveDevPacket = new boolean[recPacketCnt];
            } else {
                // Drops a packet already received or one beyond the first packet's count, so a
                // resent packet cannot add its devices twice.
                if (recPacketIdx > receiveDevPacket.length
                        || receiveDevPacket[recPacketIdx - 1]) {
                    return;
                }
            }
            // The count is capped by the payload: a 100-byte packet fits (100 - 28) / 32 = 2
            // records, so a claimed 4 becomes 2.
            int devCnt = ByteConvert.getInt(receiveData, 24);
            int maxDevCnt = (receiveData.length - 28) / 32;
            if (devCnt > maxDevCnt) {
                devCnt = maxDevCnt;
            }
            System.out.println("-----devCnt------" + devCnt);
            // A count of -1 skips the whole block, so the packet is neither shown nor marked; any
            // other negative count runs no records but still marks the packet.
            if (devCnt != -1) {
                for (int i = 0; i < devCnt; i++) {
                    try {
                        DevInfo dev = new DevInfo();
                        dev.setDevId(ByteConvert.getInt(receiveData, 28 + i
                                * 32));
                        dev.setDevUnit(ByteConvert.getInt(receiveData, 32 + i
                                * 32));
                        dev.setDevCode(ByteConvert.getInt(receiveData, 36 + i
                                * 32));
                        // A fixed 16-byte GBK field; trim removes every char up to U+0020, which
                        // includes NUL padding as well as spaces.
                        dev.setDevName(new String(receiveData, 40 + i * 32, 16,
                                "GBK").trim());
                        dev.setRoomId(ByteConvert.getShort(receiveData[56 + i
                                        * 32],
                                receiveData[57 + i * 32]));
                        dev.setStatus(ByteConvert.getShort(receiveData[58 + i
                                        * 32],
                                receiveData[59 + i * 32]));
                        // Duplicates are filtered through List.contains, which uses DevInfo's
                        // equals. Records with device code 20 or an empty name are not listed.
                        if (!mDevInfos.contains(dev)) {
                            if(!(dev.getDevCode() == 20) ){
                                if (!dev.getDevName().equals("")) {

                                    mDevInfos.add(dev);
                                    Configs.mDevInfos.add(dev);
                                }
                            }

                        }

                    } catch (Exception e) {
                        // A failing record is logged and skipped, and the rest of the packet is
                        // still read.
                        e.printStackTrace();
                    }

                }
                // Posted after every accepted packet: the first one closes the loading dialog, and
                // each one refreshes the list with the rows gathered so far.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
                // Marked only after parsing, so a packet that returned early above can still be
                // accepted if it arrives again.
                receiveDevPacket[recPacketIdx - 1] = true;
                for (boolean b : receiveDevPacket) {
                    if (!b) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Resets all reply state before sending, so that replies to this round start from empty lists
     * and a fresh packet tracker.
     */
    private void getPeripheral() {
        receiveDevPacket = null;
        mDevInfos.clear();
        Configs.mDevInfos.clear();
        alarmDevInfos.clear();
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
                udpProtocol.getDeviceList(Configs.password, 0,
                        mInfrared.getGatewayID(), 0));
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
                udpProtocol.getalarm(
                        mInfrared.getGatewayID(),
                        Configs.password
                ));
        // If neither reply arrives within 5 seconds, the timeout closes the dialog and shows the
        // failure text.
        startTimeOutThread(5000, getResString(com.cymenia.smarthome.R.string.get_peripheral_fail));
    }

    /**
     * Keeps one timeout at a time: the previous thread is interrupted, and on expiry the new one
     * posts HIDE_PROMPT carrying msg, which is shown as a toast.
     */
    public void startTimeOutThread(int time, final String msg) {
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
                        .sendToTarget();
            }
        }, time, true);
        mTimeoutThread.start();
    }

    /**
     * Runs all UI effects of replies and timeouts; it is created in initData on the main thread,
     * so it uses that thread's looper.
     */
    class MyHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    // Only timeouts and results of set requests carry a text; the prompt from
                    // device packets has none, so it closes silently.
                    if (msg.obj != null) {
                        String msgStr = (String) msg.obj;
                        PromptTool.showToast(msgStr);
                    }

                    // Also ends a pull-to-refresh gesture, whether the prompt came from data or
                    // from the timeout.
                    refreshableView.finishRefreshing();
                    if (mTimeoutThread != null) {
                        mTimeoutThread.setTimeOut(false);
                    }
                    break;

                // Redraws the rows from mDevInfos, which the parsers and the branches below change
                // in place.
                case HANDLER_MSG_LOAD_DATA:
                    mPeripheralAdapter.notifyDataSetChanged();
                    refreshableView.finishRefreshing();

                    break;

                case HANDLER_MSG_SET_SUCCESS:

                    // Status 0 applies the change chosen by operate; -1 reports a wrong password.
                    // Any other status closes nothing, and the loading dialog then waits for the
                    // timeout.
                    switch (status) {
                        case 0:
                            // Rename: every row whose id matches mDevInfo takes its new name, and
                            // the edited alarm values are copied into the matching shared alarm
                            // entry.
                            if (operate == 1) {
                                for (int i = 0; i < mDevInfos.size(); i++) {
                                    if (mDevInfos.get(i).getDevId() == mDevInfo
                                            .getDevId()) {
                                        mDevInfos.get(i).setDevName(
                                                mDevInfo.getDevName());
                                    }
                                }
                                // mAlarmDevInfo holds the copy made on confirm, so
                                // Configs.alarmDevInfos changes only after the gateway reports
                                // success.
                                if (mAlarmDevInfo != null) {
                                    for (int i = 0; i < Configs.alarmDevInfos.size(); i++) {
                                        if (mAlarmDevInfo.getDevId() == Configs.alarmDevInfos
                                                .get(i).getDevId()) {
                                            Configs.alarmDevInfos.get(i)
                                                    .setIntoDly(mAlarmDevInfo.getIntoDly());
                                            Configs.alarmDevInfos.get(i)
                                                    .setAlarmDly(mAlarmDevInfo.getAlarmDly());
                                            Configs.alarmDevInfos.get(i)
                                                    .setAdd(mAlarmDevInfo.getAdd());
                                        }
                                    }
                                }

                                // Posting HIDE_PROMPT closes the loading dialog and also stops the
                                // pending timeout before it can report a failure.
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                                        getResString(com.cymenia.smarthome.R.string.modify_success)).sendToTarget();
                                mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA)
                                        .sendToTarget();
                            } else if (operate == 2) {
                                for (int i = 0; i < mDevInfos.size(); i++) {
                                    if (mDevInfos.get(i).getDevId() == mDevInfo
                                            .getDevId()) {
                                        mDevInfos.remove(i);
                                    }
                                }
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                                        getResString(com.cymenia.smarthome.R.string.delete_success)).sendToTarget();
                                mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA)
                                        .sendToTarget();


                            }
                            break;
                        // The password rejection posts its text through HIDE_PROMPT, which closes
                        // the loading dialog and shows it as a toast.
                        case -1:
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                                    getResString(com.cymenia.smarthome.R.string.infrared_pwd_wrong)).sendToTarget();
                            break;
                    }
                    break;
                // An add confirmation reloads everything from the gateway instead of inserting a
                // row locally.
                case HANDLER_MSG_ADD_SUCCESS:
                    getPeripheral();
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(PeripheralAddActivity.this);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right header button sends the operation-0 request from setInfraredWork.
        right_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setInfraredWork();
            }
        });
        // Pull-to-refresh reruns the full fetch; the refresh ends on the first packet or on the
        // timeout.
        refreshableView.setOnRefreshListener(
                new RefreshableView.PullToRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            getPeripheral();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0);

        listPeripheral
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                    }
                });
    }

    /**
     * operate is set when the dialog opens, not on confirm; if it is cancelled, the value stays 2
     * until another dialog or request changes it.
     */
    public void showDeleteDialog(final DevInfo devInfo) {
        operate = 2;
        View v = LayoutInflater.from(instance).inflate(
                R.layout.confirm_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance)
                .create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = (TextView) v.findViewById(R.id.txtView);
        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        txtView.setText(getResString(com.cymenia.smarthome.R.string.if_delete_dev));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The confirmed device is remembered so that a success reply removes the matching
                // row by id.
                mDevInfo = devInfo;
                mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.deleting), false);
                mLoadingDialog.showDialog();
                startTimeOutThread(5000, getResString(com.cymenia.smarthome.R.string.delete_dev_fail));
                // Operation code 2 carries the device's own name, room, id, unit and code.
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
                        Configs.port, udpProtocol.deviceSettings(
                                Configs.password, 2, mDevInfo.getDevName(),
                                mDevInfo.getRoomId(), mInfrared.getGatewayID(),
                                mDevInfo.getDevId(), mDevInfo.getDevUnit(),
                                mDevInfo.getDevCode()));
            }
        });
    }

    /**
     * Shows the rename dialog and, for alarm devices, the alarm type, arming delay, alarm delay
     * and trigger fields. Confirming sends a device-settings request, plus an alarm-settings
     * request for alarm devices.
     */
    public void showModifyDialog(final DevInfo devInfo) {
        operate = 1;
        LayoutInflater inflater = LayoutInflater.from(instance);
        View v = inflater.inflate(R.layout.peripheral_modify_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance)
                .create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = (TextView) v.findViewById(R.id.txtView);
        final EditText edtName = (EditText) v.findViewById(R.id.edtName);
        final LinearLayout llDevType = (LinearLayout) v.findViewById(R.id.llDevType);
        final LinearLayout llArmingDelay = (LinearLayout) v.findViewById(R.id.llArmingDelay);
        final LinearLayout llAlarmDelay = (LinearLayout) v.findViewById(R.id.llAlarmDelay);
        final LinearLayout llTriggerScene = (LinearLayout) v.findViewById(R.id.llTriggerScene);

        final Spinner spDevType = (Spinner) v.findViewById(R.id.spDevType);
        final EditText edtArmingDelay = (EditText) v.findViewById(R.id.edtArmingDelay);
        final EditText edtAlarmDelay = (EditText) v.findViewById(R.id.edtAlarmDelay);
        final CheckBox chkTouchScene = (CheckBox) v.findViewById(R.id.chkTouchScene);

        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        // Spinner positions 0 to 6 stand for device codes 11 to 17, in this order; the selection
        // switch below and the confirm mapping both rely on it.
        String[] alarmDevType = new String[]{getResString(com.cymenia.smarthome.R.string.jin_ji_an_niu), getResString(com.cymenia.smarthome.R.string.hong_wai_bao_jing), getResString(com.cymenia.smarthome.R.string.yan_wu_bao_jing), getResString(com.cymenia.smarthome.R.string.wa_si_bao_jing), getResString(com.cymenia.smarthome.R.string.men_ci_bao_jing), getResString(com.cymenia.smarthome.R.string.chuang_ci_bao_jing), getResString(com.cymenia.smarthome.R.string.tong_yong_bao_jing)};
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(instance, R.layout.spinner, alarmDevType);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDevType.setAdapter(mAdapter);

        // A device counts as an alarm device when its id appears in the fetched alarm settings.
        // isAlarm and mAlarmDevInfo are reset here, so no value from an earlier dialog stays.
        isAlarm = false;
        mAlarmDevInfo = null;
        // Configs.alarmDevInfos may still be null if no alarm reply has been published yet, so
        // nothing is marked as an alarm device.
        if (Configs.alarmDevInfos != null) {
            for (int i = 0; i < Configs.alarmDevInfos.size(); i++) {
                if (devInfo.getDevId() == Configs.alarmDevInfos.get(i).getDevId()) {
                    mAlarmDevInfo = Configs.alarmDevInfos.get(i);
                    isAlarm = true;

                    if (devInfo.getDevCode() == 11 && devInfo.getDevCode() == 13 && devInfo.getDevCode() == 14) {

                        llTriggerScene.setVisibility(View.VISIBLE);
                    } else {
                        llArmingDelay.setVisibility(View.VISIBLE);
                        llAlarmDelay.setVisibility(View.VISIBLE);
                        llTriggerScene.setVisibility(View.GONE);
                    }
                    llDevType.setVisibility(View.VISIBLE);
                    if (llDevType.getVisibility() == View.VISIBLE) {
                        // Maps the device code to its spinner position, code minus 11; for
                        // example, code 15 selects position 4. A code outside 11 to 17 leaves the
                        // default selection.
                        switch (devInfo.getDevCode()) {
                            case 11:
                                spDevType.setSelection(0);
                                break;
                            case 12:
                                spDevType.setSelection(1);
                                break;
                            case 13:
                                spDevType.setSelection(2);
                                break;
                            case 14:
                                spDevType.setSelection(3);
                                break;
                            case 15:
                                spDevType.setSelection(4);
                                break;
                            case 16:
                                spDevType.setSelection(5);
                                break;
                            case 17:
                                spDevType.setSelection(6);
                                break;

                        }
                    }
                    // Stored delays are in milliseconds and are shown in whole seconds, so 15000
                    // shows as "15" and 1500 shows as "1".
                    edtArmingDelay.setText("" + Configs.alarmDevInfos.get(i).getIntoDly() / 1000);

                    edtAlarmDelay.setText("" + Configs.alarmDevInfos.get(i).getAlarmDly() / 1000);

                    // A trigger flag other than 0 or 1 leaves the checkbox in its layout default.
                    if (Configs.alarmDevInfos.get(i).getAdd() == 0) {
                        chkTouchScene.setChecked(false);
                    } else if (Configs.alarmDevInfos.get(i).getAdd() == 1) {
                        chkTouchScene.setChecked(true);
                    }
                }

            }
        }


        txtView.setText(getResString(com.cymenia.smarthome.R.string.modify_dev));
        edtName.setText(devInfo.getDevName());

        edtArmingDelay.addTextChangedListener(new MaxLengthWatcher(3,
                edtArmingDelay));
        edtAlarmDelay.addTextChangedListener(new MaxLengthWatcher(3,
                edtAlarmDelay));

        // Positions 0, 2 and 3 (codes 11, 13 and 14) hide the delay and trigger rows; any other
        // type shows all three. This listener is attached after the initial selection above.
        spDevType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0 || position == 2 || position == 3) {
                    llArmingDelay.setVisibility(View.GONE);
                    llAlarmDelay.setVisibility(View.GONE);
                    llTriggerScene.setVisibility(View.GONE);
                } else {
                    llArmingDelay.setVisibility(View.VISIBLE);
                    llAlarmDelay.setVisibility(View.VISIBLE);
                    llTriggerScene.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtName.getText().toString().trim();

                // A blank name keeps the dialog open and sends nothing.
                if (TextUtils.isEmpty(name)) {
                    PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.add_she_bei_ming_chen));
                } else {
                    // Only alarm devices require both delay fields; empty fields stop the confirm
                    // with the dialog still open.
                    if (isAlarm) {
                        if (TextUtils.isEmpty(edtArmingDelay.getText()
                                .toString())) {
                            PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.please_input_drmingdelay));
                            return;
                        }
                        if (TextUtils.isEmpty(edtAlarmDelay.getText()
                                .toString())) {
                            PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.please_input_alarmdelay));
                            return;
                        }
                    }
                    // The passed DevInfo is renamed at once, before any reply, and the request
                    // below reads this object.
                    devInfo.setDevName(name);
                    boolean touchScene;
                    if (chkTouchScene.isChecked()) {
                        touchScene = true;

                    } else {
                        touchScene = false;
                    }
                    int mTouchScene;

                    if (isAlarm) {
                        int intoDly = 0;
                        int alarmDly = 0;
                        // Seconds become milliseconds: typing 30 gives 30000; typing 300 gives
                        // 300000, which fails the check below.
                        intoDly = Integer.parseInt(edtArmingDelay.getText()
                                .toString())
                                * 1000;
                        alarmDly = Integer.parseInt(edtAlarmDelay.getText()
                                .toString())
                                * 1000;

                        // Both delays must be 0 to 255 seconds; outside that range a toast is
                        // shown and nothing is sent.
                        if (intoDly < 0 || intoDly > 255 * 1000 || alarmDly < 0
                                || alarmDly > 255 * 1000) {
                            PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.bu_che_fang_yan_shi_bi_xu_zai_0_255));
                            return;
                        }

                        // With an ArrayAdapter the selected item id equals the position, so ids 0
                        // to 6 map to codes 11 to 17.
                        if (spDevType.getVisibility() == View.VISIBLE){
                            int id = (int) spDevType.getSelectedItemId();
                            switch (id) {
                                case 0:
                                    devInfo.setDevCode(11);
                                    // Codes 11, 13 and 14 always send the trigger flag as 0,
                                    // matching the rows hidden for those types.
                                    touchScene = false;
                                    break;
                                case 1:
                                    devInfo.setDevCode(12);
                                    break;
                                case 2:
                                    devInfo.setDevCode(13);
                                    touchScene = false;
                                    break;
                                case 3:
                                    devInfo.setDevCode(14);
                                    touchScene = false;
                                    break;
                                case 4:
                                    devInfo.setDevCode(15);
                                    break;
                                case 5:
                                    devInfo.setDevCode(16);
                                    break;
                                case 6:
                                    devInfo.setDevCode(17);
                                    break;
                            }
                        }


                        // The checkbox state goes out on the wire as 1 or 0.
                        if (touchScene) {
                            mTouchScene = 1;
                        } else {
                            mTouchScene = 0;
                        }
                        // The edited values go into a copy of the alarm entry; the success
                        // handler copies them into Configs.alarmDevInfos.
                        if (mAlarmDevInfo != null) {
                            AlarmDevInfo pending = new AlarmDevInfo();
                            pending.setDevId(mAlarmDevInfo.getDevId());
                            pending.setIntoDly(intoDly);
                            pending.setAlarmDly(alarmDly);
                            pending.setAdd(mTouchScene);
                            mAlarmDevInfo = pending;
                        }
                        // For alarm devices the dialog closes here, and the alarm request is sent
                        // before the device-settings request below.
                        alertDialog.dismiss();

                        mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
                        mLoadingDialog.showDialog();
                        // Modifications use a 2-second timeout, shorter than the 5 seconds used
                        // for fetching and deleting.
                        startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_scene_fail));

                        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
                                Configs.port, udpProtocol.setalarm(
                                        mInfrared.getGatewayID(), Configs.password, devInfo.getDevId(), intoDly, alarmDly, mTouchScene));
                    }


                    // Non-alarm devices get the same dialog closing, loading dialog and timeout,
                    // but no alarm request.
                    if (!isAlarm) {
                        alertDialog.dismiss();
                        mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000, getResString(com.cymenia.smarthome.R.string.modify_scene_fail));
                    }

                    // Every valid confirm sends operation code 1 with room id 1, whatever room the
                    // device had before.
                    deviceSetting(1, 1, name, devInfo);

                }

            }
        });

    }

    /**
     * Remembers the device for the success handler and sends a device-settings request; the
     * operate parameter is the protocol operation code and hides the field of the same name, which
     * stays unchanged here.
     */
    private void deviceSetting(int roomId, int operate, String name,
            DevInfo devInfo) {
        mDevInfo = devInfo;
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port,
                udpProtocol.deviceSettings(Configs.password, operate, name,
                        roomId, mInfrared.getGatewayID(),
                        devInfo.getDevId(), devInfo.getDevUnit(),
                        devInfo.getDevCode()));

    }
}
