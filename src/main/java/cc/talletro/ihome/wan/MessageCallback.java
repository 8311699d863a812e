package cc.talletro.ihome.wan;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.sdk.UserMessageCallback;

import com.alibaba.fastjson.JSONObject;

import java.util.Set;

/**
 * Gateway and device event callbacks. ConnectGateway also fires after a disconnect, carrying the
 * disconnect result. After a connect attempt, result 11 arrives as -1.
 */
public interface MessageCallback extends UserMessageCallback {
	/**
	 * 连接网关后的回调
	 * @param res 登录结果码, 0:网关登录成功
	 * @param gwID  gatewayID号
	 * @param datas 网关信息对象
	 */
	public void ConnectGateway(int res, String gwID, GatewayInfo datas);
	/**
	 * 在网关登录后的设备变更数据
	 * @param devInfo 设备对象
	 * @param epSet 设备的EP集合
	 * @param isNewDev 是否新设备
	 */
	public void DeviceUp(DeviceInfo devInfo, Set<DeviceEPInfo> epSet,boolean isNewDev);
	/**
	 * 设备下线回调
	 * @param gwID
	 * @param devID
	 */
	public void DeviceDown(String gwID,String devID, String callMsgType);
	/**
	 * 设备的数据通知
	 * @param gwID 网关ID
	 * @param devID 设备的ID
	 * @param devType 设备的Type
	 * @param epInfo  设备的数据
	 */
	public void DeviceData(String gwID, String devID, String devType,DeviceEPInfo epInfo);
	/**
	 * 网关的数据通知
	 * @param res 返回代码
	 * @param data 网关的数据
	 */
	public void GatewayData(int res, String data);
	
	/**
	 * 账户回调接口
	 * @param gwID
	 * @param devID
	 * @param data
	 */
	public void NewDoorLockAccountSetting(String gwID,String devID,String callMsgType,JSONObject data);
	
}
