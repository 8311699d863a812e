/*
 * Receives gateway SDK callbacks, logs them, and passes connection and device events on to the
 * app. The constructor used decides which handler gets messages: the login handler hears
 * connection outcomes, and the equipment handler hears devices coming up, going down and sending
 * data. Device events are also posted as DeviceEvent objects on the default EventBus, whichever
 * constructor was used. A successful connect sets the isConnectGw flag and the static
 * currentGatewayInfo. Most other callbacks are empty and exist only to satisfy MessageCallback.
 */
package com.talleto.pricloud.family.callback;

import android.os.Message;
import android.util.Log;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.entity.AutoProgramTaskInfo;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.MonitorInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.RulesGroupInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talleto.pricloud.family.SmartDeviceActivity;
import com.talleto.pricloud.family.SmartLoginActivity;
import com.talleto.pricloud.family.event.DeviceEvent;
import com.talleto.pricloud.family.util.DeviceTool;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Each instance is built for one screen, so exactly one of the two handler fields is set.
 */
public class CallBackDevice implements MessageCallback {

    /**
     * Used as the prefix both for Log.d output to logcat and for the log helper's standard-output
     * lines.
     */
    private static final String TAG = CallBackDevice.class.getSimpleName();

    public boolean isConnect = false;
    /**
     * True only after ConnectGateway receives result 0; any other result code sets it back to
     * false.
     */
    public boolean isConnectGw = false;


    /**
     * Non-null only when built with the equipment constructor; every use is null-checked because
     * the login constructor leaves it unset.
     */
    private SmartDeviceActivity.EquipmentMessageHandle mEquipmentHandle;
    /**
     * Non-null only when built with the login constructor, so connection outcomes reach no handler
     * on the equipment screen.
     */
    private SmartLoginActivity.LoginMessageHandle mLoginHandle;
    /**
     * Static, so it is shared by every instance and outlives any one screen; it is overwritten on
     * each successful connect and never cleared here.
     */
    public static GatewayInfo currentGatewayInfo;

    /**
     * With this constructor, device up, down and data messages reach the handler, but
     * ConnectGateway sends nothing because mLoginHandle stays null.
     */
    public CallBackDevice(SmartDeviceActivity.EquipmentMessageHandle handler) {
        mEquipmentHandle = handler;
    }

    /**
     * With this constructor, ConnectGateway results reach the handler, while device callbacks
     * reach only the EventBus.
     */
    public CallBackDevice(SmartLoginActivity.LoginMessageHandle handler) {
        mLoginHandle = handler;
    }

    @Override
    public void ConnectGateway(int result, String gwID, GatewayInfo gwInfo) {
        // Runs before the branches so that every result code, including the ones the branches
        // ignore, gets a readable line on standard output.
        checkGatewayResult(result);
        Log.d(TAG, "ConnectGateway: result:" + result);
        if (result == 0) {
            // gwInfo is dereferenced only in this success branch.
            log("ConnectGateway", "result", result, "gwID", gwID, "GatewayInfo", gwInfo.toString());
            Log.d(TAG, "ConnectGateway: result:" + result + ", gwID:" + gwID + ", GatewayInfo:" + gwInfo.toString());
            log("NetSDK.sendRefreshDevListMsg");
            // Stored before the handler is notified, so code that runs on message 1 can read the
            // new gateway.
            currentGatewayInfo = gwInfo;
            isConnectGw = true;

            if (mLoginHandle != null) {
                // Message.obtain takes a pooled Message, and sendToTarget queues it on the
                // handler's thread; what=1 is the success signal.
                Message.obtain(mLoginHandle, 1).sendToTarget();  //连接成功
            }
        } else if (2 == result) {
            Log.d(TAG, "ConnectGateway: RESULT_EXCEPTION");
            isConnectGw = false;
            if (mLoginHandle != null) {

                Message.obtain(mLoginHandle, 5).sendToTarget();  //连接失败
            }
        } else {
            Log.d(TAG, "ConnectGateway: isConnectGw = false");
            isConnectGw = false;
        }
    }

    // Logs a readable description of the gateway connection result code
    private void checkGatewayResult(int result) {
        // A code missing from the switch, such as 4, leaves this null, so log prints
        // "CallBackDevice : null".
        String errorMsg = null;
        switch (result) {
            case -1:
                errorMsg = "failed";
                break;
            case 0:
                errorMsg = "success";
                break;
            case 3:
                errorMsg = "connecting...";
                break;
            case 11:
                errorMsg = "gateway offline";
                break;
            case 14:
                errorMsg = "gateway in other server";
                break;
            case 12:
                errorMsg = "wrong gateway id";
                break;
            case 13:
                errorMsg = "wrong gateway password";
                break;
            case 15:
                errorMsg = "server connection has full";
                break;
            case 2:
                errorMsg = "connect exception";
                break;
        }
        log(errorMsg);
    }

    @Override
    public void GatewayData(int result, String gwID) {
        // Only logged; no handler message or bus event follows.
        log("GatewayData", "result", result, "gwID", gwID);
        Log.d(TAG, "GatewayData: result:" + result + ", gwID:" + gwID);
    }

    @Override
    public void DeviceUp(DeviceInfo devInfo, Set<DeviceEPInfo> devEPInfoSet, boolean isFirst) {
        Log.d(TAG, "DeviceUp: DeviceInfo gwID:" + devInfo.getGwID() + ", devID:" + devInfo.getDevID() + ", type:" + devInfo.getType() + ", category:" + devInfo.getCategory() + ", name:" + devInfo.getName() + ", roomID:" + devInfo.getRoomID() + ", idOnline:" + devInfo.getIsOnline() + ", epData:" + devInfo.getEpData() + ", interval:" + devInfo.getInterval() + ", isFirst:" + isFirst);

        // This loop only prints the map as it arrived, before any endpoints from the set are
        // merged into it.
        Map<String, DeviceEPInfo> deviceEPInfoMap = devInfo.getDeviceEPInfoMap();
        for (Map.Entry<String, DeviceEPInfo> devEPInfoEntry : deviceEPInfoMap.entrySet()) {
            String key = devEPInfoEntry.getKey();                       //get key
            DeviceEPInfo devEPInfo = devEPInfoEntry.getValue();        //get value
            Log.d(TAG, "DeviceUp: DeviceEPInfoMap key:" + key + ", ep:" + devEPInfo.getEp() + "epType:" + devEPInfo.getEpType() + "epName:" + devEPInfo.getEpName() + "epData:" + devEPInfo.getEpData() + "epStatus:" + devEPInfo.getEpStatus() + "epMsg:" + devEPInfo.getEpMsg() + "time:" + devEPInfo.getTime() + "interval:" + devEPInfo.getInterval());
        }

        for (DeviceEPInfo devEPInfo : devEPInfoSet) {                   //遍历
            // Null entries are skipped here so that logging one does not throw.
            if (devEPInfo != null) {
                Log.d(TAG, "DeviceUp: DeviceEPInfo , ep:" + devEPInfo.getEp() + ", epType:" + devEPInfo.getEpType() + ", epName:" + devEPInfo.getEpName() + ", epData:" + devEPInfo.getEpData() + ", epStatus:" + devEPInfo.getEpStatus() + ", epMsg:" + devEPInfo.getEpMsg() + ", time:" + devEPInfo.getTime() + ", interval:" + devEPInfo.getInterval());
            }
        }

        // The first element of the set's array becomes the device's single endpoint; its position
        // depends on the Set's iteration order.
        if (devEPInfoSet.size() > 0) {
            devInfo.setDevEPInfo((DeviceEPInfo) devEPInfoSet.toArray()[0]);
        }
        // For types DeviceTool treats as multi-endpoint, each endpoint is stored in the device's
        // map under its ep key. An endpoint whose ep is already there replaces the old one, so a
        // set with eps "1" and "2" leaves entries for both.
        if (DeviceTool.isMutiDeviceByType(devInfo.getType()) && devEPInfoSet != null && devEPInfoSet.size() > 0) {
            Map<String, DeviceEPInfo> map = devInfo.getDeviceEPInfoMap();
            for (DeviceEPInfo info : devEPInfoSet) {
                map.put(info.getEp(), info);
            }
        }

        // The handler message and the bus event carry the same DeviceInfo object.
        if (mEquipmentHandle != null) {
            Message.obtain(mEquipmentHandle, 2, devInfo).sendToTarget();
        }

        // Posted whichever constructor was used, so bus subscribers see device updates even when
        // no handler is set.
        EventBus.getDefault().post(new DeviceEvent(2, devInfo));

    }

    @Override
    public void DeviceDown(String gwID, String devID, String status) {
        Log.d(TAG, "DeviceDown: gwID:" + gwID + ", devID:" + devID);
        log("DeviceDown", "gwID", gwID, "devID", devID);
        if (mEquipmentHandle != null) {
            Message.obtain(mEquipmentHandle, 3, devID).sendToTarget();
        }
        EventBus.getDefault().post(new DeviceEvent(3, devID));
    }

    @Override
    public void DeviceData(String gwID, String devID, String devType, DeviceEPInfo devEPInfo) {
        log("DeviceData", "gwID", gwID, "devID", devID, "devType", devType, "DeviceEPInfo", devEPInfo.toString());
        Log.d(TAG, "DeviceData: gwID:" + gwID + ", devID:" + devID + ", devType:" + devType + ", ep:" + devEPInfo.getEp() + ", epType:" + devEPInfo.getEpType() + ", epName:" + devEPInfo.getEpName() + ", epData:" + devEPInfo.getEpData() + ", epStatus:" + devEPInfo.getEpStatus() + ", epMsg:" + devEPInfo.getEpMsg() + ", time:" + devEPInfo.getTime() + ", interval:" + devEPInfo.getInterval());

        DeviceInfo devInfo = new DeviceInfo();
        devInfo.setGwID(gwID);
        devInfo.setDevID(devID);
        devInfo.setType(devType);
        devInfo.setDevEPInfo(devEPInfo);
        if (mEquipmentHandle != null) {
            // what=4 marks a device-data update on the equipment handler.
            Message.obtain(mEquipmentHandle, 4, devInfo).sendToTarget();  //设备数据
        }
        EventBus.getDefault().post(new DeviceEvent(4, devInfo));

    }

    @Override
    public void NewDoorLockAccountSetting(String gwID, String devID, String opertype, JSONObject data) {

    }

    @Override
    public void HandleException(Exception e) {
        log("HandleException", "Exception", e.getCause() + e.getMessage());
    }

    /**
     * Writes one line to standard output, not logcat: TAG, then " : " before each argument in
     * order, so log("a", 1) prints "CallBackDevice : a : 1".
     */
    private void log(Object... msgs) {
        System.out.print(TAG);
        for (Object msg : msgs) {
            System.out.print(" : " + msg);
        }
        System.out.println();
    }

    @Override
    public void PushUserChatAll(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
    }

    @Override
    public void PushUserChatMsg(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
    }

    @Override
    public void PushUserChatSome(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
    }

    @Override
    public void GetDevAlarmNum(String arg0, String arg1, String arg2, String arg3) {

    }

    @Override
    public void DeviceHardData(String arg0, String arg1, String arg2, String arg3) {

    }

    @Override
    public void PermitDevJoin(String gwID, String devType, String data) {
        // Only logged; nothing is forwarded to a handler or the bus.
        Log.d(TAG, "PermitDevJoin: gwID: " + gwID + ", devID: " + devType + ", data: " + data);

    }

    @Override
    public void QueryDevRelaInfo(String arg0, String arg1, String arg2) {
    }

    @Override
    public void QueryDevRssiInfo(String arg0, String arg1, String arg2, String arg3) {

    }

    @Override
    public void GetDeviceIRInfo(String arg0, String arg1, String arg2, String arg3, Set<DeviceIRInfo> arg4) {

    }

    @Override
    public void GetMonitorInfo(String arg0, Set<MonitorInfo> arg1) {

    }

    @Override
    public void GetRoomInfo(String gwID, Set<RoomInfo> roomInfoSet) {
        // Each room is logged; the set is not stored or forwarded.
        for (RoomInfo roomInfo : roomInfoSet) {
            Log.d(TAG, "GetRoomInfo: , gwID:" + roomInfo.getGwID() + ", roomID:" + roomInfo.getRoomID() + ", name:" + roomInfo.getName() + ", icom:" + roomInfo.getIcon() + ", count:" + roomInfo.getCount());
        }
    }

    @Override
    public void GetSceneInfo(String gwID, Set<SceneInfo> sceneInfoSet) {
        // Each scene is logged; nothing is stored or forwarded.
        for (SceneInfo sceneInfo : sceneInfoSet) {
            Log.d(TAG, "GetSceneInfo: , gwID:" + sceneInfo.getGwID() + ", sceneID:" + sceneInfo.getSceneID() + ", name:" + sceneInfo.getName() + ", icon:" + sceneInfo.getIcon() + ", groupID:" + sceneInfo.getGroupID() + ", groupName:" + sceneInfo.getGroupName() + ", status:" + sceneInfo.getStatus());
        }
    }

    @Override
    public void GetTaskInfo(String arg0, String arg1, String arg2,
                            Set<TaskInfo> arg3) {

    }

    @Override
    public void SetDeviceIRInfo(String arg0, String arg1, String arg2,
                                String arg3, String arg4, Set<DeviceIRInfo> arg5) {

    }

    @Override
    public void readOfflineDevices(String arg0, String arg1) {

    }

    @Override
    public void offlineDevicesBack(DeviceInfo arg0,
                                   Set<DeviceEPInfo> arg1) {

    }

    @Override
    public void GetDevRecordInfo(String arg0, String arg1, String arg2, JSONArray arg3) {

    }

    @Override
    public void GetBindDevInfo(String arg0, String arg1, JSONArray arg2) {
    }

    @Override
    public void GetBindSceneInfo(String arg0, String arg1, JSONArray arg2) {

    }

    @Override
    public void GetCombindDevInfo(String arg0, JSONArray arg1) {

    }

    @Override
    public void GetMigrationTaskMsg(String s, String s1, String s2) {

    }

    @Override
    public void SetDeviceInfo(String mode, DeviceInfo deviceInfo, DeviceEPInfo devEPInfo) {
        deviceInfo.setDevEPInfo(devEPInfo);
        Log.d(TAG, "SetDeviceInfo: mode:" + mode + ", name:" + deviceInfo.getName() + ", type:" + deviceInfo.getType() + ", gwID:" + deviceInfo.getGwID() + ", ep:" + devEPInfo.getEp() + "epType:" + devEPInfo.getEpType() + "epName:" + devEPInfo.getEpName() + "epData:" + devEPInfo.getEpData() + "epStatus:" + devEPInfo.getEpStatus() + "epMsg:" + devEPInfo.getEpMsg() + "time:" + devEPInfo.getTime() + "interval:" + devEPInfo.getInterval());
        // Mode "3" posts event type 8, and any other mode posts type 7, including null, since
        // "3".equals(null) is false.
        if ("3".equals(mode)) {
            EventBus.getDefault().post(new DeviceEvent(8, deviceInfo));
        } else {
            EventBus.getDefault().post(new DeviceEvent(7, deviceInfo));
        }
    }

    @Override
    public void SetMonitorInfo(MonitorInfo arg0) {


    }

    @Override
    public void SetRoomInfo(String arg0, RoomInfo arg1) {

    }

    @Override
    public void SetSceneInfo(String mode, SceneInfo sceneInfo) {
        // Logs the scene only; SetSceneInfo sends no handler message or bus event.
        Log.d(TAG, "GetSceneInfo: mode:" + mode + ", gwID:" + sceneInfo.getGwID() + ", sceneID:" + sceneInfo.getSceneID() + ", name:" + sceneInfo.getName() + ", icon:" + sceneInfo.getIcon() + ", groupID:" + sceneInfo.getGroupID() + ", groupName:" + sceneInfo.getGroupName() + ", status:" + sceneInfo.getStatus());
    }

    @Override
    public void SetBindDevInfo(String s, String s1, String s2, JSONArray jsonArray) {

    }

    @Override
    public void SetBindSceneInfo(String s, String s1, String s2, JSONArray jsonArray) {

    }

    @Override
    public void getDreamFlowerConfigMsg(String s, String s1, String s2, JSONObject jsonObject) {

    }

    @Override
    public void getTimezonConfigMsg(String s, String s1, JSONObject jsonObject) {

    }

    @Override
    public void SetTaskInfo(String arg0, String arg1, String arg2,
                            String arg3, String arg4, String arg5, String arg6, Set<TaskInfo> arg7) {

    }

    @Override
    public void getAutoProgramRulesEffectStatus(String s, String s1, List<RulesGroupInfo> list) {

    }

    @Override
    public void cloudConfigMsg(String s, String s1, String s2, JSONObject jsonObject) {

    }

    @Override
    public void setGatewayInfo(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9) {

    }

    @Override
    public void commondDeviceConfiguration(String s, String s1, String s2, long l, String s3, String s4) {

    }

    @Override
    public void GetAutoProgramTaskInfo(String s, List<AutoProgramTaskInfo> list) {

    }

    @Override
    public void GetTimerSceneInfo(String s, JSONArray jsonArray) {

    }

    @Override
    public void ReportTimerSceneInfo(String s, JSONArray jsonArray) {

    }

    @Override
    public void SetAutoProgramTaskInfo(String s, String s1, AutoProgramTaskInfo autoProgramTaskInfo) {

    }

    @Override
    public void SetTimerSceneInfo(String s, String s1, String s2, String s3, String s4, JSONArray jsonArray) {

    }

    @Override
    public void reqeustOrSetTwoStateConfigration(String s, String s1, String s2, String s3, JSONArray jsonArray) {

    }

    @Override
    public void GetRouterConfigMsg(String s, String s1, String s2, JSONObject jsonObject) {

    }

    @Override
    public void SetCombindDevInfo(String s, String s1, String s2, String s3, String s4, String s5, String s6) {

    }

    @Override
    public void sendControlGroupDevices(String s, String s1, String s2, String s3) {

    }

    @Override
    public void MiniGatewayWifiSetting(String s, String s1, String s2, String s3, String s4) {

    }
}
