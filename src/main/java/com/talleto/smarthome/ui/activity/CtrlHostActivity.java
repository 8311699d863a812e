/*
 * Shows the user's controllable equipment in a pull-to-refresh grid and opens a control screen for
 * the tapped item. onCreate builds the views, then attaches listeners, then loads data. initData
 * sends a UDP search for local gateways on a background thread and starts an HTTP fetch of the
 * equipment list. The fetch callback fills mEquipments and registers infrared gateways with the
 * shared Configs.mIRHostManager. It then posts messages to MyHander, which closes the loading
 * dialog, shows any message, redraws the grid and ends the refresh; pulling to refresh also goes
 * through MyHander, which calls getequipment again.
 */
package com.talleto.smarthome.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.EquipmentList;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.ui.adapter.ControlTerminalAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.smarthome.ui.until.ActionItem;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.IRHostManager;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableGridView;
import com.talleto.smarthome.ui.until.TitlePopup;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 控制主机界面
 */
public class CtrlHostActivity extends SHBaseActivity {
    private RelativeLayout left_rl, right_rl;

    /**
     * Captured at construction so the anonymous listeners and the handler can pass the activity as
     * a Context.
     */
    private CtrlHostActivity instance = this;
    /**
     * Message codes handled by MyHander: 10 closes the dialog and toasts msg.obj when it is set,
     * 20 redraws the grid, 30 re-runs the equipment fetch.
     */
    private final static int HANDLER_MSG_HIDE_PROMPT = 10;
    private final static int HANDLER_MSG_LOAD_DEV = 20;
    private final static int HANDLER_MSG_REFRESH = 30;
    private MyHander mHandler;

    private TitlePopup titlePopup;
    private RefreshableGridView refreshableGridView;
    private GridView gridControlDev;
    private ControlTerminalAdapter controlTerminalAdapter;
    /**
     * Backing list shared with controlTerminalAdapter; getequipment clears and refills it in
     * place, so the adapter only ever needs notifyDataSetChanged, never a new list.
     */
    private List<Equipment> mEquipments;
    private LoadingDialog mLoadingDialog;
    private SharedPreferences sp;

    /**
     * Replaced by each parsed response; it only holds the latest reply.
     */
    EquipmentList equipmentList = new EquipmentList();
    Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_host);

        // Listeners are attached before initData creates mHandler and mEquipments; this works
        // because the listeners read those fields only when the user taps or pulls.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        titlePopup = new TitlePopup(instance, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.addAction(new ActionItem(instance, getResString(com.cymenia.smarthome.R.string.device_management)));
        titlePopup.addAction(new ActionItem(instance, getResString(com.cymenia.smarthome.R.string.individuation)));

        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        refreshableGridView = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gridControlDev = (GridView) findViewById(R.id.gridControlDev);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls finishAllActivity, the same as onBackPressed does after the default back
                // handling.
                finishAllActivity();
            }
        });

        right_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titlePopup.show(v);
            }
        });
        // Pull-to-refresh only posts HANDLER_MSG_REFRESH; the reload then runs from MyHander, and
        // the refresh animation ends when the fetch reports back with message 10 or 20.
        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {

            @Override
            public void onRefresh() {
                // 当listview开始刷新时,回调该方法
                mHandler.obtainMessage(HANDLER_MSG_REFRESH).sendToTarget();
            }
        }, 0);

        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                // Positions follow the order of the addAction calls in initView: 0 is device
                // management, 1 is individuation.
                switch (position) {
                    case 0:
                        gotoActivity(EqManageActivity.class, null);
                        break;
                    case 1:
                        gotoActivity(IndividuationActivity.class, null);
                        break;
                }
            }
        });

        gridControlDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 4 entries are treated as infrared gateways and open CtrlInfraredActivity
                // with an Infrared extra; every other entry opens the room screen or the device
                // screen depending on Configs.isPressRoom.
                if (mEquipments.get(position).getEquipmentTypeID() == 4) {
                    // 红外主机进入另外一个界面
                    Bundle data = new Bundle();
                    // Stored globally, so the infrared screens can read the gateway password
                    // without it being put in the Bundle.
                    Configs.password = mEquipments.get(position).getEquipmentPWD();
                    // The equipment name doubles as the gateway ID. If the local search recorded
                    // this gateway, its local record is reused and marked LAN; otherwise a record
                    // is built from the cloud fields and marked non-LAN, which later picks the
                    // forwarded send path.
                    if (Configs.mIRHostManager.isInLocList(mEquipments.get(position).getEquipmentName())) {
                        Infrared infrared = Configs.mIRHostManager.findInfrared(mEquipments.get(position)
                                .getEquipmentName());
                        infrared.setLan(true);
                        data.putSerializable("infrared", infrared);
                    } else {
                        Infrared infrared = new Infrared();
                        infrared.setGatewayID(mEquipments.get(position).getEquipmentName());
                        infrared.setGatewayIP(mEquipments.get(position).getEquipmentIP());
                        infrared.setGatewayName(mEquipments.get(position).getEquipmentTerminal());
                        infrared.setLan(false);
                        data.putSerializable("infrared", infrared);
                    }
                    gotoActivity(CtrlInfraredActivity.class, data);
                } else {
                    if (Configs.isPressRoom) {
                        // 选择房间名称界面
                        Equipment equipment = mEquipments.get(position);
                        Bundle data = new Bundle();
                        data.putSerializable("equipment", equipment);
                        gotoActivity(CtrlRoomActivity.class, data);
                    } else {
                        // 选择设备名称界面
                        Equipment equipment = mEquipments.get(position);
                        Bundle data = new Bundle();
                        data.putSerializable("equipment", equipment);
                        gotoActivity(CtrlDevForWebActivity.class, data);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The IR host manager lives in Configs and is created only once, so gateways recorded
        // earlier survive reopening this screen.
        if (Configs.mIRHostManager == null) {
            Configs.mIRHostManager = new IRHostManager(instance);
        }
        mHandler = new MyHander();
        sp = instance.getSharedPreferences("cfg", 0);
        // Defaults to true when the preference is absent, so taps open the room screen until the
        // setting is changed.
        Configs.isPressRoom = sp.getBoolean("isPressRoom", true);
        Configs.mUHomeServiceImpl = new UHomeServiceImpl(instance, 0);
        // Runs on its own thread so the network send does not block onCreate.
        getLocalDev();
        mEquipments = new ArrayList<Equipment>();
        controlTerminalAdapter = new ControlTerminalAdapter(instance, mEquipments);
        gridControlDev.setAdapter(controlTerminalAdapter);

        // 显示状态
        mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), true);
        mLoadingDialog.showDialog();

        // 获取数据
        getequipment();
    }

    private void getLocalDev() {
        new Thread() {
            @Override
            public void run() {
                UHomeServiceImpl.sendUDPData(System.getProperty("server.host", "255.255.255.255"), 7800, new UDPProtocol().searchEquipment());
            }
        }.start();
    }

    private void getequipment() {
        // 先清除本地数据
        mEquipments.clear();
        controlTerminalAdapter.notifyDataSetChanged();

        // 获取token
        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);

        // 获取数据
        GlobalTools.GetEquimentList(token, new HttpRequestListener() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    Type type = new TypeToken<EquipmentList>() {
                    }.getType();
                    equipmentList = gson.fromJson(response.toString(), type);
                    // A result code of "0" means success; any other code toasts the server's
                    // message instead.
                    if ("0".equals(equipmentList.getResultCode())) {
                        List<Equipment> tmpList = equipmentList.getData();
                        if (tmpList != null) {
                            if (tmpList.size() > 0) {
                                for (int i = 0; i < tmpList.size(); i++) {
                                    // Entries of type 1 are left out of the grid and the rest keep
                                    // server order; for example, a reply with types 1, 2 and 4
                                    // leaves two tiles.
                                    if (tmpList.get(i).getEquipmentTypeID() != 1) {
                                        mEquipments.add(tmpList.get(i));
                                    }
                                }
                                // Each type-4 entry is also added to the IR host manager's web
                                // list, built from the same fields the click handler uses for a
                                // non-LAN gateway, plus the password.
                                for (Equipment equipment : mEquipments) {
                                    if (equipment.getEquipmentTypeID() == 4) {
                                        Infrared gatewayInfo = new Infrared();
                                        gatewayInfo.setGatewayID(equipment.getEquipmentName());
                                        gatewayInfo.setGatewayIP(equipment.getEquipmentIP());
                                        gatewayInfo.setGatewayName(equipment.getEquipmentTerminal());
                                        gatewayInfo.setGatewayPW(equipment.getEquipmentPWD());
                                        Configs.mIRHostManager.addWEBList(gatewayInfo);
                                    }
                                }

                                // Every branch here and in onFailure posts both messages, so the
                                // loading dialog always closes and the grid is redrawn; message 10
                                // carries toast text only when there is something to tell.
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                                mHandler.obtainMessage(HANDLER_MSG_LOAD_DEV).sendToTarget();
                            } else {
                                // 没有设备
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(R.string.no_equipment)).sendToTarget();
                                mHandler.obtainMessage(HANDLER_MSG_LOAD_DEV).sendToTarget();
                            }
                        } else {
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(R.string.no_equipment)).sendToTarget();
                            mHandler.obtainMessage(HANDLER_MSG_LOAD_DEV).sendToTarget();
                        }
                    } else {
                        // 提示相关信息
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, equipmentList.getMsg()).sendToTarget();
                        mHandler.obtainMessage(HANDLER_MSG_LOAD_DEV).sendToTarget();
                    }
                } catch (Exception e) {
                    // A parse or data error is handled like a failure: no toast, but the dialog
                    // still closes and the grid shows whatever was added before the error.
                    e.printStackTrace();
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                    mHandler.obtainMessage(HANDLER_MSG_LOAD_DEV).sendToTarget();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                // 刷新列表
                mHandler.obtainMessage(HANDLER_MSG_LOAD_DEV).sendToTarget();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service object was created in initData; releasing it here ties its lifetime to this
        // screen.
        if (Configs.mUHomeServiceImpl != null) {
            Configs.mUHomeServiceImpl.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finishAllActivity after the default back handling, matching the title-bar back
        // button.
        finishAllActivity();
    }

    /**
     * Created with no Looper argument on the main thread in initData, so dialog, toast and adapter
     * updates run on the UI thread even when they are posted from network callbacks.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {// 接收到消息后处理
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    if (null != msg.obj) {// 显示msg的内容
                        // msg.obj is a String whenever it is set, because only code 10 messages
                        // are given one.
                        String errorMsg = (String) msg.obj;
                        // The toast shows the text that obj carries.
                        Toast.makeText(instance, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    // Both display codes end the refresh, so a pull whose fetch fails still stops
                    // spinning.
                    refreshableGridView.finishRefreshing();
                    break;
                case HANDLER_MSG_LOAD_DEV:
                    controlTerminalAdapter.notifyDataSetChanged();
                    refreshableGridView.finishRefreshing();
                    break;
                case HANDLER_MSG_REFRESH:
                    // Re-runs the full fetch, which empties the grid first.
                    getequipment();
                    break;
            }
        }
    }
}
