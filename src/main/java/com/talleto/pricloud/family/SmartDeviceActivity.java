/*
 * Runs the smart-home screen for one gateway, with three tabs: common devices, all devices and
 * scene areas. The gateway id comes from the launch bundle. initData starts the network SDK with a
 * CallBackDevice that holds an EquipmentMessageHandle. Messages reaching that handler update a
 * shared pair of structures: mDevices, an ordered list of device ids, and mDeviceInfoMap, which
 * maps each id to its DeviceInfo. The all-devices adapter reads both. Lifecycle hooks and the
 * detail-screen result send a fresh device-list request, and isReConnect keeps one return to this
 * screen from sending two.
 */
package com.talleto.pricloud.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.talleto.pricloud.R;
import com.talleto.pricloud.activity.Base2Activity;
import com.talleto.pricloud.constant.SmartConstants;
import com.talleto.pricloud.family.adapter.SmartEquipmentListAdapter;
import com.talleto.pricloud.family.adapter.SmartSceneListAdapter;
import com.talleto.pricloud.family.callback.CallBackDevice;
import com.talleto.pricloud.family.entity.SmartSceneAreaInfo;
import com.talleto.pricloud.family.ui.SmartAreaDialog;
import com.talleto.pricloud.family.util.DeviceTool;
import com.talleto.pricloud.family.util.SmartUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartDeviceActivity extends Base2Activity {
    /**
     * Starting value of SHOULD_WAIT_MILLIS_FROM_LAST; each MSG_EXECEPTION scales it by 1.1 while
     * it is still below MAX_SHOULD_WAIT_MILLIS_FROM_LAST.
     */
    public static final int DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST = 10000;
    public static final int MAX_SHOULD_WAIT_MILLIS_FROM_LAST = 60000;
    private LinearLayout ll_tab;
    /**
     * 常用设备列表
     */
    private ListView lv_common;
    /**
     * 所有设备列表
     */
    private ListView lv_all;

    private GridView gv_scene;

    private List<SmartSceneAreaInfo> sceneAreaList;

    private SmartEquipmentListAdapter allEquipmentAdapter;

    private SmartSceneListAdapter sceneListAdapter;

    private EquipmentMessageHandle mHandle;
    private CallBackDevice mCallBack;

    private boolean isGatewayLogin = false;
    private long lastSignTime = 0;
    /**
     * Grows on each SDK exception message: 10000 becomes 11000, then 12100. The cap is checked
     * before the multiply, so the last step can land above 60000.
     */
    private long SHOULD_WAIT_MILLIS_FROM_LAST = DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST;
    /**
     * Keyed by device id; mDevices gives list order, and this map gives the data shown at each
     * position.
     */
    private Map<String, DeviceInfo> mDeviceInfoMap = new HashMap<>();
    private final List<String> mDevices = new ArrayList<>();
    private RegisterInfo registerInfo;
    private long mOnStartTime;
    private long mOnStopTime;


    private SmartSceneAreaInfo areaInfo;
    private String id;
    private String pwd;
    /**
     * True when onStart has already refreshed the list since the last onStop; onActivityResult
     * then skips its own refresh.
     */
    private boolean isReConnect = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_equipment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        id = bundle.getString("gateway_id", "");
    }

    @Override
    protected void initView() {
        initTitle();
        initTab();
        initListView();
        initGridView();
        //触发第二个选项卡点击，默认显示设备列表
        mOnClickListener.onClick(ll_tab.getChildAt(1));
    }

    private void initGridView() {
        gv_scene = (GridView) findViewById(R.id.gv_smart_scene);

        sceneAreaList = new ArrayList<>();
        // Fixed first entry; newly added areas are inserted just after it.
        areaInfo = new SmartSceneAreaInfo(null, "未分区", 17, null);
        sceneAreaList.add(areaInfo);
        // Fixed last entry; a click on the last position opens the add-area dialog.
        areaInfo = new SmartSceneAreaInfo(null, "添加", 18, null);
        sceneAreaList.add(areaInfo);


        sceneListAdapter = new SmartSceneListAdapter(this, sceneAreaList);

        gv_scene.setAdapter(sceneListAdapter);
        gv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add entry stays last because new areas go in at index 1. For example, [未分区,
                // 添加] becomes [未分区, A, 添加], and then [未分区, B, A, 添加].
                if (position == sceneAreaList.size() - 1) {
                    showSmartAreaDialog();
                }
            }
        });
        gv_scene.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                return false;
            }
        });


    }


    private void initListView() {
        lv_common = (ListView) findViewById(R.id.lv_smart_common);

        lv_all = (ListView) findViewById(R.id.lv_smart_all);
        allEquipmentAdapter = new SmartEquipmentListAdapter(this, mDeviceInfoMap, mDevices);
        lv_all.setAdapter(allEquipmentAdapter);
        lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mDevices, and that id is looked up in the map; a row
                // with no info, gateway id or device id is ignored.
                DeviceInfo deviceInfo = mDeviceInfoMap.get(mDevices.get(position));
                if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getGwID()) || TextUtils.isEmpty(deviceInfo.getDevID())) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("gateway_id", deviceInfo.getGwID());
                bundle.putString("device_id", deviceInfo.getDevID());
                // Request code 2 is the one onActivityResult checks to refresh the list.
                startActivityForResult(SmartDeviceDetailActivity.class, bundle, 2);
            }
        });
    }

    private void initTab() {
        ll_tab = (LinearLayout) findViewById(R.id.ll_smart_tab);
        // Each tab child shares the same listener, which finds the index by comparing the clicked
        // view against the children.
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            ll_tab.getChildAt(i).setOnClickListener(mOnClickListener);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Each tab is a LinearLayout whose child 1 is its underline: the clicked tab gets the
            // title-bar colour, and every other tab turns transparent.
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                if (ll_tab.getChildAt(i) == v) {//更新当前选项卡
                    ((LinearLayout) v).getChildAt(1).setBackgroundColor(getResources().getColor(R.color.new_titlebar));
                    Log.d(TAG, "onClick: " + i);
                    changeTabContent(i);
                } else {
                    ((LinearLayout) ll_tab.getChildAt(i)).getChildAt(1).setBackgroundColor(getResources().getColor(
                            R.color.transparent));
                }
            }
        }
    };

    /**
     * 改变选项卡底下的listView
     *
     * @param index
     */
    private void changeTabContent(int index) {
        // Shows exactly one of the three views for indices 0 to 2; any other index leaves
        // visibility unchanged.
        switch (index) {
            case 0:
                Log.d(TAG, "changeTabContent: 常用设备");
                lv_common.setVisibility(View.VISIBLE);
                lv_all.setVisibility(View.GONE);
                gv_scene.setVisibility(View.GONE);
                break;
            case 1:
                Log.d(TAG, "changeTabContent: 设备列表");
                lv_common.setVisibility(View.GONE);
                lv_all.setVisibility(View.VISIBLE);
                gv_scene.setVisibility(View.GONE);
                break;
            case 2:
                Log.d(TAG, "changeTabContent: 场景列表");
                lv_common.setVisibility(View.GONE);
                lv_all.setVisibility(View.GONE);
                gv_scene.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);
        tv_title.setText(R.string.equipment_manager);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        LinearLayout ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add.setVisibility(View.VISIBLE);
        ll_add.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        DeviceTool.initProperties(this);
        mHandle = new EquipmentMessageHandle();
        mCallBack = new CallBackDevice(mHandle);
        //初始化网关参数
        NetSDK.init(mCallBack);
        //获取设备列表
        getEquipmentList(id, null);
        //获取房间列表
        NetSDK.sendGetRoomMsg(id);
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_add:
                // Asks the current gateway to accept new devices; the gateway replies through the
                // SDK callback rather than a return value.
                addDevice();
                break;

        }
    }

    private void addDevice() {
        NetSDK.sendPermitDevJoinMsg(id, null, "254");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes after the detail screen returns OK, unless onStart already sent a refresh on
        // this same return.
        if (requestCode == 2 && resultCode == RESULT_OK && !isReConnect) {
            NetSDK.init(mCallBack);
            getEquipmentList(id, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mOnStartTime = System.currentTimeMillis();
        // Refreshes when more than 180000 ms (3 × 60 × 1000) passed since onStop. mOnStopTime
        // starts at 0, so the first start always refreshes.
        if (mOnStartTime - mOnStopTime > 3 * 60 * 1000) {
            NetSDK.init(mCallBack);
            getEquipmentList(id, null);
            Log.d(TAG, "onStart: getEquipmentList");
            isReConnect = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mOnStopTime = System.currentTimeMillis();
        // Cleared so the next onStart decides afresh whether it sent a refresh.
        isReConnect = false;
    }

    private void showSmartAreaDialog() {
        SmartAreaDialog dialog = new SmartAreaDialog(this);
        dialog.setConfirmClickListener(new SmartAreaDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String name, int position) {
                Log.d(TAG, "onDoorClick: name: " + name + ", position:" + position);
                // A position of -1 adds no area, but the dialog still closes.
                if (position != -1) {
                    SmartSceneAreaInfo info = new SmartSceneAreaInfo();
                    info.setPosition(position);
                    if (TextUtils.isEmpty(name)) {
                        // With no name typed, the name is taken from AREA_ICON_NAME at the chosen
                        // position.
                        info.setName(SmartConstants.AREA_ICON_NAME[position]);
                    } else {
                        info.setName(name);
                    }

                    sceneAreaList.add(1, info);
                    sceneListAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // // 网关相关的
    // ////////////////////////////////////////////////////////


    /**
     * @param gwID 网关ID
     */
    private void getEquipmentList(String gwID, String devID) {
        // A null gateway id sends nothing; a null devID is passed through to the SDK as is.
        if (gwID != null) {
            NetSDK.sendRefreshDevListMsg(gwID, devID);
        }
    }

    public class EquipmentMessageHandle extends Handler {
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
                    // Drops any further queued connect-failed messages, so a burst of failures is
                    // handled once.
                    removeMessages(MSG_CONNECT_FAILED);
                    Log.d(TAG, "handleMessage: CONNECT_FAILED");
                    break;
                case MSG_CONNECT_SUCCESS:
                    Log.d(TAG, "handleMessage: 网关登陆成功");
                    isGatewayLogin = true;
                    break;
                case MSG_DEVICE_UP:
                    hideProgressDialog();
                    DeviceInfo devInfo = (DeviceInfo) msg.obj;
                    // Inserts or replaces the device. A device already in mDevices keeps its list
                    // position.
                    addDeviceInfo(devInfo.getDevID(), devInfo);
                    Log.d(TAG, "DEVICE_UP gwID:" + devInfo.getGwID() + ", devID:" + devInfo.getDevID() + ", type:"
                            + devInfo.getType() + ", category:" + devInfo.getCategory() + ", name:" + devInfo.getName()
                            + ", roomID:" + devInfo.getRoomID() + ", idOnline:" + devInfo.getIsOnline() + ", epData:"
                            + devInfo.getEpData() + ", interval:" + devInfo.getInterval());
                    break;
                case MSG_DEVICE_DOWN:
                    hideProgressDialog();
                    // msg.obj here is the device id string, not a DeviceInfo.
                    removeDeviceInfo((String) msg.obj);
                    Log.d(TAG, "handleMessage: device_down");
                    break;
                case MSG_DEVICE_DATA:
                    hideProgressDialog();
                    DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                    // Merges endpoint data into the stored device, creating the entry if this is
                    // the first time the id is seen.
                    setDeviceInfo(deviceInfo.getDevID(), deviceInfo);
                    String gwID = deviceInfo.getGwID();
                    String devType = deviceInfo.getType();
                    String devID = deviceInfo.getDevID();
                    DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
                    Log.d(TAG, "DeviceData: gwID:" + gwID + ", devID:" + devID + ", devType:" + devType + ", ep:"
                            + devEPInfo.getEp() + ", epType:" + devEPInfo.getEpType() + ", epName:" + devEPInfo
                            .getEpName() + ", epData:" + devEPInfo.getEpData() + ", epStatus:" + devEPInfo.getEpStatus
                            () + ", epMsg:" + devEPInfo.getEpMsg() + ", time:" + devEPInfo.getTime() + ", interval:"
                            + devEPInfo.getInterval());
                    break;
                case MSG_EXECEPTION:
                    Log.d(TAG, "handleMessage: EXECEPTION");
                    if (SHOULD_WAIT_MILLIS_FROM_LAST < MAX_SHOULD_WAIT_MILLIS_FROM_LAST) {
                        SHOULD_WAIT_MILLIS_FROM_LAST *= 1.1;
                    }
                    break;
                case MSG_ATTEMPCONNECT:
                    Log.d(TAG, "handleMessage: ATTEMP_CONNECT");

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 将新发现的设备信息添加到map中
     *
     * @param devID      设备ID
     * @param deviceInfo 设备信息
     */
    public void addDeviceInfo(String devID, DeviceInfo deviceInfo) {
        // Keeps mDevices free of duplicates; the map entry is replaced on every call, so the
        // newest info wins.
        if (!mDevices.contains(devID)) {
            mDevices.add(devID);
        }
        mDeviceInfoMap.put(devID, deviceInfo);
        allEquipmentAdapter.notifyDataSetChanged();
    }

    /**
     * 更新设备信息
     *
     * @param devID      设备ID
     * @param deviceInfo 设备信息
     */
    public void setDeviceInfo(String devID, DeviceInfo deviceInfo) {
        DeviceInfo oldInfo = mDeviceInfoMap.get(devID);
        // For an unknown id, the incoming object itself is stored. It is not added to mDevices, so
        // it gets no list position here.
        if (oldInfo == null) {
            oldInfo = deviceInfo;
            mDeviceInfoMap.put(devID, oldInfo);
        }
        DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
        // For multi-way device types, each endpoint is kept in a map keyed by its ep, so updates
        // to one endpoint do not drop another. The latest endpoint is also set as the current one.
        if (DeviceTool.isMutiDeviceByType(deviceInfo.getType())) {
            // 如果是多路设备
            Map<String, DeviceEPInfo> deviceEPInfoMap = oldInfo.getDeviceEPInfoMap();
            deviceEPInfoMap.put(devEPInfo.getEp(), devEPInfo);
        }
        oldInfo.setDevEPInfo(devEPInfo);
        allEquipmentAdapter.notifyDataSetChanged();
    }

    /**
     * 移除该设备信息
     *
     * @param devID 设备ID
     */
    public void removeDeviceInfo(String devID) {
        mDeviceInfoMap.remove(devID);
        // A String argument selects remove(Object), so this removes by id, not by index.
        mDevices.remove(devID);
        allEquipmentAdapter.notifyDataSetChanged();
    }

    /**
     * 清空设备信息
     */
    public void removeAllDeviceInfo() {
        // An empty map returns early, so the adapter is not asked to redraw for nothing.
        if (mDeviceInfoMap.size() != 0) {
            mDeviceInfoMap.clear();
            mDevices.clear();
            allEquipmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取客户端注册信息
     */
    public RegisterInfo getRegisterInfo() {
        // Built on the first call and cached for every later call.
        if (registerInfo == null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            String simId = tm.getSubscriberId();
            String simSerialNo = tm.getSimSerialNumber();
            String simCountryIso = tm.getSimCountryIso();
            String simOperatorName = tm.getSimOperatorName();
            if (StringUtil.isNullOrEmpty(deviceId)) {
                // If the telephony device id is null or empty, ANDROID_ID is used instead.
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // The register id is the device id with the "test" suffix appended.
            registerInfo = new RegisterInfo(deviceId + "test");
            boolean isPad = false;
            if (isPad) {
                registerInfo.setAppType("2");
            } else {
                registerInfo.setAppType("1");
            }
            // The version string is "V5_" followed by the app's version name.
            registerInfo.setAppVersion("V5_" + SmartUtils.getVersionName(this));
            registerInfo.setNetType(SmartUtils.getCurrentNetType(this));
            registerInfo.setSimId(simId);
            registerInfo.setSimSerialNo(simSerialNo);
            registerInfo.setSimCountryIso(simCountryIso);
            registerInfo.setSimOperatorName(simOperatorName);
            registerInfo.setPhoneType(Build.MODEL);
            registerInfo.setPhoneOS(Build.VERSION.RELEASE);
        }
        return registerInfo;
    }
}
