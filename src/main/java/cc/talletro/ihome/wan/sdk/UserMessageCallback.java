/*
 * Declares one void callback for each kind of gateway message, so an implementation must supply
 * every one of them even when few are ever called. Results arrive as plain strings, as sets or
 * lists of entity objects, or as raw fastjson arrays and objects. The interface keeps no state of
 * its own.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.entity.AutoProgramTaskInfo;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.MonitorInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.RulesGroupInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Set;

/**
 * Gateway events beyond connection and device state. UserNetSDK calls HandleException,
 * PermitDevJoin, GetRoomInfo, GetSceneInfo and SetDeviceInfo; the others belong to gateway
 * features this SDK does not request.
 */
public interface UserMessageCallback {
	/**
	 * Gets what went wrong while a message was turned into a call, for example a message with no
	 * "cmd", since switching on a null string throws NullPointerException, or a "11", "16" or "17"
	 * message without a "data" array.
	 */
	void HandleException(Exception e);
	void PushUserChatAll(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6);
	void PushUserChatMsg(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6);
	void PushUserChatSome(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7);
	void GetDevAlarmNum(String arg0, String arg1, String arg2, String arg3);
	void DeviceHardData(String arg0, String arg1, String arg2, String arg3);
	/**
	 * devType and data are the message's strings as received, not parsed.
	 */
	void PermitDevJoin(String gwID, String devType, String data);
	void QueryDevRelaInfo(String arg0, String arg1, String arg2);
	void QueryDevRssiInfo(String arg0, String arg1, String arg2, String arg3);
	void GetDeviceIRInfo(String arg0, String arg1, String arg2, String arg3, Set<DeviceIRInfo> arg4);
	void GetMonitorInfo(String arg0, Set<MonitorInfo> arg1);
	/**
	 * Built from the "data" array of a "16" message, each room tagged with gwID; the LinkedHashSet
	 * keeps the array's order.
	 */
	void GetRoomInfo(String gwID, Set<RoomInfo> roomInfoSet);
	/**
	 * Built from the "data" array of a "17" message in the same way, order kept.
	 */
	void GetSceneInfo(String gwID, Set<SceneInfo> sceneInfoSet);
	void GetTaskInfo(String arg0, String arg1, String arg2, Set<TaskInfo> arg3);
	void SetDeviceIRInfo(String arg0, String arg1, String arg2, String arg3, String arg4, Set<DeviceIRInfo> arg5);
	void readOfflineDevices(String arg0, String arg1);
	void offlineDevicesBack(DeviceInfo arg0, Set<DeviceEPInfo> arg1);
	void GetDevRecordInfo(String arg0, String arg1, String arg2, JSONArray arg3);
	void GetBindDevInfo(String arg0, String arg1, JSONArray arg2);
	void GetBindSceneInfo(String arg0, String arg1, JSONArray arg2);
	void GetCombindDevInfo(String arg0, JSONArray arg1);
	void GetMigrationTaskMsg(String s, String s1, String s2);
	/**
	 * Both objects are built from the same top-level JSON of a "14" message, so devEPInfo reads
	 * its ep keys beside the device keys, not from a nested array.
	 */
	void SetDeviceInfo(String mode, DeviceInfo deviceInfo, DeviceEPInfo devEPInfo);
	void SetMonitorInfo(MonitorInfo arg0);
	void SetRoomInfo(String arg0, RoomInfo arg1);
	void SetSceneInfo(String mode, SceneInfo sceneInfo);
	void SetBindDevInfo(String s, String s1, String s2, JSONArray jsonArray);
	void SetBindSceneInfo(String s, String s1, String s2, JSONArray jsonArray);
	void getDreamFlowerConfigMsg(String s, String s1, String s2, JSONObject jsonObject);
	void getTimezonConfigMsg(String s, String s1, JSONObject jsonObject);
	void SetTaskInfo(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, Set<TaskInfo> arg7);
	void getAutoProgramRulesEffectStatus(String s, String s1, List<RulesGroupInfo> list);
	void cloudConfigMsg(String s, String s1, String s2, JSONObject jsonObject);
	void setGatewayInfo(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9);
	void commondDeviceConfiguration(String s, String s1, String s2, long l, String s3, String s4);
	void GetAutoProgramTaskInfo(String s, List<AutoProgramTaskInfo> list);
	void GetTimerSceneInfo(String s, JSONArray jsonArray);
	void ReportTimerSceneInfo(String s, JSONArray jsonArray);
	void SetAutoProgramTaskInfo(String s, String s1, AutoProgramTaskInfo autoProgramTaskInfo);
	void SetTimerSceneInfo(String s, String s1, String s2, String s3, String s4, JSONArray jsonArray);
	void reqeustOrSetTwoStateConfigration(String s, String s1, String s2, String s3, JSONArray jsonArray);
	void GetRouterConfigMsg(String s, String s1, String s2, JSONObject jsonObject);
	void SetCombindDevInfo(String s, String s1, String s2, String s3, String s4, String s5, String s6);
	void sendControlGroupDevices(String s, String s1, String s2, String s3);
	void MiniGatewayWifiSetting(String s, String s1, String s2, String s3, String s4);
}
