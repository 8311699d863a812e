/*
 * Defines the int packet-type codes that tag protocol packets; the class has no state and no
 * methods, only public static final constants. The codes fall in these ranges: 0–31 with each
 * value used once, 0x0100, 0x0200–0x0218, 0x0500–0x0502, 0x0600, 0x8000–0x8006 and 0x8050–0x8052.
 * No two constants share a value, so all of them can be case labels in one switch. As compile-time
 * constants, their values are copied into callers when those are compiled, so changing a value
 * requires rebuilding every class that uses it.
 */
package com.talleto.smarthome.ui.udp.until;

/**
 * 通讯包类型
 */
public class PacketTypeCommunication {

	//================== 基本命令 ===================
	/**
	 * 响应基本命令 任何包接收端不支持该命令时不应报错，必须忽略之；
	 */
	public static final int TP_NONE			= 0x0501;

	// ------------------- FT Remote Module --------------------
	/**
	 * 远程配置
	 */
	public static final int TP_ROMOTECONFIG       = 0x0502;

	/**
	 * 视频配置
	 */
	public static final int TP_VIDEO_CONFIG       = 0x0600;

	/**
	 * 系统配置
	 */
	public static final int TP_SYS_CONFIG       = 0x0500;

	/**
	 * 门前机号
	 */
	public static final int TP_DOORMSG       = 0x0100;
	
	//============ 前门机包类型 ==========================
	/**
	 * “存在侦测信号”包；用于网络拓扑结构
	 */
	public static final int TP_TESTROUTE	= 0x0200;
	/**
	 * 内部地址定位包的底层打洞请求包；
	 */
	public static final int TP_NATBURROW	= 0x0201;
	/**
	 * 内部地址定位包的底层打洞请求包；
	 */
	public static final int TP_RTPBURROW	= 0x0202;
	/**
	 * 物理设备在线测试包；服务器请求物理地址的设备在线情况或服务器获取设备报警信息包
	 */
	public static final int TP_DEVCHECK		= 0x0203;
	/**
	 * 软件更新包
	 */
	public static final int TP_UPDATEPROC	= 0x0204;
	/**
	 * 软件更新包
	 */
	public static final int TP_UPDATEEND	= 0x0205;
	/**
	 * 获取最新版本号
	 */
	public static final int TP_GETAPPVERSION = 0x0206;
	/**
	 * 远程电梯呼叫
	 */
	public static final int TP_ELEVATOR		= 0x0207;

	/**
	 * 修改、升级门前机软件(UDP)
	 */
	public static final int TP_UPDATEMSG = 0x208;
	/**
	 * 获取远程配置的密码(TCP)
	 */
	public static final int TP_GETREMOTEPWD = 0x209;
	/**
	 * 设置远程配置的密码(TCP)
	 */
	public static final int TP_SETREMOTEPWD = 0x20A;
	
	/**
	 * 门前机、重号机にMACアドレスをサーバに送信
	 */
	public static final int TP_SENDMACTOSRV = 0x20B;
	
	/**
	 * 機器番号情報の変更
	 */
	public static final int TP_CHANGEROOMID = 0x20C;

	/**
	 * サーバ経由で指令を送信
	 */
	public static final int TP_TRANCMDBYSRV = 0x20D;

	/**
	 * 転送
	 */
	public static final int TP_TRANSRTP     = 0x20E;

	/**
	 * 転送付き
	 */
	public static final int TP_TRANSELECTRIC     = 0x20F;

	/**
	 * ソフトバージョン情報を送信
	 */
	public static final int TP_SENDSOFTVER     = 0x210;

	/**
	 * 更新ソフトウェア情報払い出し
	 */
	public static final int TP_RETUPDATEMSG     = 0x211;

	/**
	 * ローカルIDを管理サーバに送る
	 */
	public static final int TP_LOCALDEVID     = 0x213;

	/**
	 * Code 0x212 fills the gap between 0x211 and 0x213 even though it is declared after 0x213.
	 * Declarations elsewhere are also out of numeric order (0x216 before 0x215, 0x8006 before
	 * 0x8004), so a new code must be checked against every existing value, not just its
	 * neighbours.
	 */
	public static final int TP_BUTTONALARM     = 0x212;

	/**
	 * 更新結果
	 */
	public static final int TP_ADVERTISEMENT   = 0x214;
	/**
	 * 機器情報
	 */
	public static final int TP_CFG_SYSTEM = 0x216;
	
	/**
	 * メッセージ
	 */
	public static final int TP_MESSAGE   = 0x215;
	
	/**
	 * 管理画面終了 
	 */
	public static final int TP_EXITAPPLICATION   = 0x218;
	
	/**
	 * アラームを送信(新しい)
	 */
	public static final int TP_ALARM2   = 0x217;

	// ============= FT module(phone) 包类型 ===============
	/**
	 * 外部地址定位包的信息请求包；  本地IP转发(UDPServer端转发)
	 */
	public static final int TP_GETDEVADDR	= 0x8000;
	/**
	 * 外部地址定位包的信息响应包；  本地IP转发(UDPServer端转发)
	 */
	public static final int TP_RESPDEVADDR	= 0x8001;
	/**
	 * 外部地址定位包的信息请求包；  本地IP转发(UDPServer端转发)
	 */
	public static final int TP_GETCONFIGADDR= 0x8002;
	/**
	 * 外部地址定位包的信息响应包；  本地IP转发(UDPServer端转发)
	 */
	public static final int TP_RESCONFIGADDR= 0x8003;
	/**
	 * 设备控制命令包
	 */
	public static final int TP_DEVCTRLCOM	= 0x8006;
	/**
	 * 工作注册
	 */
	public static final int TP_WORKREG		= 0x8004;
	/**
	 * 设备在线检测包UDP广播
	 */
	public static final int TP_ONLINE		= 0x8005;
	
	/**
	 * 点对点消息请求包 
	 */
	public static final int TP_CALL			= 0x00;
	
	/**
	 * 留言信息包 
	 */
	public static final int TP_MAIL			= 0x01;

	/**
	 * 请求按{申请ID—业主ID—姓名—UDP服务器IP}这四项的内容，转发IP包
	 */
	public static final int TP_SETSYSTIME = 23;
	
	/**
	 * 业主ID卡读卡数据下传包
	 */
	
	public static final int TP_IDCARDDOWN = 24;
	
	/**
	 * 读取记录的IP包
	 */
	
	public static final int TP_READIP = 25;
	
	/**
	 * 卡号标签记录包
	 */
	
	public static final int TP_USERIDRECORD = 26;
	
	/**
	 * 本地公共留言包
	 */

	public static final int TP_PUBLICMAIL = 27;
	/**
	 * 多媒体留言包
	 */

	public static final int TP_MEDIA = 28;
	/**
	 * 下发应答包
	 */

	public static final int TP_DOWNANSWER = 29;
	
	/**
	 * 点播列表
	 */
	public static final int TP_COMPARELIST = 30;
	
	/**
	 * MP3时长控制
	 */
	public static final int TP_MP3TIMECTRL = 31;	
	/**
	 * 请求包括音频播放时间控制字段，终端播放完MP3立即给中心发送应答包。中心确认后立即关闭声卡
	 */
	
	public static final int TP_DOWNMUSIC = 13;
	
	
	/**
	 * SIP包，带文件类型字段
	 */
	
	public static final int TP_SIP = 2;
	
	/**
	 * 图片留言包
	 */
	public static final int TP_PICTURE = 8;

	/**
	 * 对讲包
	 */
	public static final int TP_WAP = 3;

	/**
	 * 报警包
	 */
	public static final int TP_ALARM = 4;

	/**
	 * GPRS包
	 */
	public static final int TP_GPRS = 5;

	/**
	 * 图像包
	 */
	public static final int TP_IMAGE = 14;

	/**
	 * 刷新
	 */
	public static final int TP_USERREFRESH = 15;

	/**
	 * 以下系列UDP交互包致远程监视功能所有
	 * 请求开启邻居监视，请求包，接收该包后获取本地MAC地址，向外网服务器请求IP地址等信息
	 */
	public static final int TP_GETUSERIP = 16;
	
	/**
	 * 由管理机广播给机器，请求机器对管理机进行连接密码确认
	 */
	public static final int TP_VERIFYPWD = 17;
	/**
	 * 由管理机给应用机，请求开启邻居监视状态，管理机向应用机发送音频对讲与视频对讲（由应用机开启摄像头）
	 */
	public static final int TP_MONITOR = 18;
	
	/**
	 * 停止邻居监视
	 */
	public static final int TP_MONITOROVER = 19;
	
	/**
	 * 电子门锁控制包
	 */
	public static final int TP_ELECTRIC = 20;

	/**
	 * 点到网墙壁机监视
	 */
	public static final int TP_BURROW = 21;

	/**
	 * 分机发起呼叫用户
	 */
	public static final int TP_CALLUSER = 22;

	/**
	 * 巡检呼叫用户包
	 */
	public static final int TP_CALLUSER2 = 0x8051;

	/**
	 * 泛用路线
	 */
	public static final int TP_PING = 6;
	/**
	 * 内网IP传送
	 */
	public static final int TP_IPDOWN = 7;
	
	/**
	 * 门卡抄录包
	 */
	public static final int TP_GUARDCARD = 11;
	
	/**
	 * 门禁卡本地公卡
	 */
	public static final int TP_USERCARD = 12;
	
	/**
	 * 本地公共图片留言包
	 */
	public static final int TP_AFFICHE = 9;
	/**
	 * 本地公共留言包
	 */
	public static final int TP_GUARD = 10;

	/**
	 * 回应呼叫用户2
	 */
	public static final int TP_RETCALLUSER2 = 0x8052;

	/**
	 * RTP数据转换
	 */
	public static final int TP_RTPDATA = 0x8050;
	
}
