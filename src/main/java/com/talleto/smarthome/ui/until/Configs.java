package com.talleto.smarthome.ui.until;

import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.smarthome.entity.AlarmDevInfo;
import com.talleto.smarthome.entity.DevInfo;
import com.talleto.smarthome.entity.IrRedInfo;
import com.talleto.smarthome.entity.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能家居全局数据: the gateway in use and what was last read from it, shared by the smart home
 * screens. The lists are never null.
 */
public class Configs {
	/** 网关密码 (MD5 into every gateway packet); taken from the gateway record of the cloud list. */
	public static String password;
	/** 网关UDP端口; the port the gateway answered the LAN search from. */
	public static int port = 7800;
	/** 转发服务器IP */
	public static String ddnsIp;
	/** 已学习的红外按键ID */
	public static List<Integer> keyState = new ArrayList<Integer>();
	public static List<DevInfo> mDevInfos = new ArrayList<DevInfo>();
	public static List<Scene> scenes = new ArrayList<Scene>();
	/** 各遥控器的按键: 空调, 电视, 机顶盒, DVD, 自定义1, 自定义2 */
	public static List<IrRedInfo> airRedInfos = new ArrayList<IrRedInfo>();
	public static List<IrRedInfo> tvRedInfos = new ArrayList<IrRedInfo>();
	public static List<IrRedInfo> topBoxRedInfos = new ArrayList<IrRedInfo>();
	public static List<IrRedInfo> dvdRedInfos = new ArrayList<IrRedInfo>();
	public static List<IrRedInfo> com1RedInfos = new ArrayList<IrRedInfo>();
	public static List<IrRedInfo> com2RedInfos = new ArrayList<IrRedInfo>();
	public static List<AlarmDevInfo> alarmDevInfos = new ArrayList<AlarmDevInfo>();
	/** 按房间(true)还是按设备显示 */
	public static boolean isPressRoom;
	public static IRHostManager mIRHostManager;
	public static UHomeServiceImpl mUHomeServiceImpl;
}
