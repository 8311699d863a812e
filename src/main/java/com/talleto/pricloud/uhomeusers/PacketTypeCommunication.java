/*
 * Holds integer packet-type codes as public constants with no behaviour of their own. Every value
 * in this class is distinct. The codes form four bands: 0x0000–0x001F, 0x0100 and 0x0200–0x0218,
 * 0x0500–0x0600, and 0x8000–0x8006 plus 0x8050–0x8052.
 */
package com.talleto.pricloud.uhomeusers;

/**
 * These are compile-time constants, so they can be used as switch case labels. The compiler also
 * copies their values into calling classes, so changing a value means recompiling every class that
 * uses it.
 */
public class PacketTypeCommunication {
	public final static int TP_CALL = 0x0000;
	public final static int TP_MAIL = 0x0001;
	public final static int TP_SIP = 0x0002;
	public final static int TP_WAP = 0x0003;
	public final static int TP_ALARM = 0x0004;
	public final static int TP_GPRS = 0x0005;
	/**
	 * ping
	 */
	public final static int TP_PING = 0x0006;
	public final static int TP_IPDOWN = 0x0007;
	public final static int TP_PICTURE = 0x0008;
	public final static int TP_AFFICHE = 0x0009;
	public final static int TP_GUARD = 0x000A;
	public final static int TP_GUARDCARD = 0x000B;
	public final static int TP_USERCARD = 0x000C;
	public final static int TP_DOWNMUSIC = 0x000D;
	public final static int TP_IMAGE = 0x000E;
	public final static int TP_MEDIA = 0x001C;
	public final static int TP_DOWNANSWER = 0x001D;
	public final static int TP_COMPARELIST = 0x001E;
	/** mp3播放控制 */
	public final static int TP_MP3TIMECTRL = 0x001F;
	/**
	 * Declared out of numeric order: 0x0015 falls between TP_ELECTRIC and TP_CALLUSER. All 32
	 * codes from 0x0000 to 0x001F are taken, so any new code in that band would collide.
	 */
	public final static int TP_BURROW = 0x0015;
	/** 用户刷新请求 */
	public final static int TP_USERREFRESH = 0x000F;
	/**
	 * TP_USERREFRESH through TP_PUBLICMAIL fill 0x000F–0x001B, the gap left before TP_MEDIA's
	 * 0x001C.
	 */
	public final static int TP_GETUSERIP = 0x0010;
	/** 密码验证 */
	public final static int TP_VERIFYPWD = 0x0011;
	public final static int TP_MONITOR = 0x0012;
	public final static int TP_MONITOROVER = 0x0013;
	public final static int TP_ELECTRIC = 0x0014;
	public final static int TP_CALLUSER = 0x0016;
	/** 系统对时 */
	public final static int TP_SETSYSTIME = 0x0017;
	/** IC卡下载 */
	public final static int TP_IDCARDDOWN = 0x0018;
	/** 读卡器ip */
	public final static int TP_READIP = 0x0019;
	/** 卡上传 */
	public final static int TP_USERIDRECORD = 0x001A;
	/** 公共信息 */
	public final static int TP_PUBLICMAIL = 0x001B;

	/** 网络链接监测 */
	public final static int TP_TESTROUTE = 0x0200;
	/** 门铃呼叫 */
	public final static int TP_DOORMSG = 0x0100;
	/**
	 * Sits next to TP_TESTROUTE at 0x0200. Together with the constants below, the band
	 * 0x0200–0x0218 is fully used.
	 */
	public final static int TP_NATBURROW = 0x0201;
	/** 请求远程的rtp端口 */
	public final static int TP_RTPBURROW = 0x0202;
	public final static int TP_ELEVATOR = 0x0207;

	/**
	 * This group of three codes, 0x8050–0x8052, is separate from the 0x8000–0x8006 group.
	 */
	public final static int TP_RTPDATA = 0x8050;
	public final static int TP_CALLUSER2 = 0x8051;
	public final static int TP_RETCALLUSER2 = 0x8052;

	/**
	 * The 0x8000–0x8006 codes are scattered: 0x8004–0x8006 here, 0x8000 further down, and
	 * 0x8001–0x8003 at the end of the class.
	 */
	public final static int TP_ONLINE = 0x8005;
	/** 工作站注册 */
	public final static int TP_WORKREG = 0x8004;
	public final static int TP_DEVCTRLCOM = 0x8006;

	/** 广告推送(广告查询) */
	public final static int TP_ADVERTISEMENT = 0x0214;

	/** 查询app版本 */
	public final static int TP_GETAPPVERSION = 0x0206;

	/**
	 * Declared in descending order, 0x0205 down to 0x0203, while the following constants run
	 * upward from 0x0208.
	 */
	public final static int TP_UPDATEEND = 0x0205;

	public final static int TP_UPDATEPROC = 0x0204;

	public final static int TP_DEVCHECK = 0x0203;

	public final static int TP_UPDATEMSG = 0x0208;

	/** 获取远程设置密码 */
	public final static int TP_GETREMOTEPWD = 0x0209;

	/** 设置远程设置密码 */
	public final static int TP_SETREMOTEPWD = 0x020a;

	public final static int TP_SENDMACTOSRV = 0x020b;

	public final static int TP_CHANGEROOMID = 0x020c;

	public final static int TP_TRANCMDBYSRV = 0x020d;

	public final static int TP_TRANSRTP = 0x020e;

	public final static int TP_TRANSELECTRIC = 0x020f;

	public final static int TP_SENDSOFTVER = 0x0210;

	public final static int TP_RETUPDATEMSG = 0x0211;

	public final static int TP_BUTTONALARM = 0x0212;

	/**
	 * The uppercase 0X prefix is the same hexadecimal literal as 0x, so the value is 0x0213.
	 */
	public final static int TP_LOCALDEVID = 0X0213;

	/**
	 * Starts the 0x05xx band, with TP_SYS_CONFIG at 0x0500 declared further down.
	 */
	public final static int TP_NONE = 0x0501;
	public final static int TP_ROMOTECONFIG = 0x0502;

	public final static int TP_VIDEO_CONFIG = 0x0600;
	public final static int TP_ALARM2 = 0x0217;

	/**
	 * TP_MESSAGE, TP_CFG_SYSTEM and TP_EXITAPPLICATION below fill 0x0215, 0x0216 and 0x0218 in the
	 * 0x02xx band, next to TP_ALARM2 at 0x0217.
	 */
	public final static int TP_GETDEVADDR = 0x8000;
	public final static int TP_SYS_CONFIG = 0x0500;
	public final static int TP_MESSAGE = 0x0215;
	public final static int TP_CFG_SYSTEM = 0x0216;
	public final static int TP_EXITAPPLICATION = 0x0218;
	
	/** 设备地址返回指令 */
	public final static int TP_RESPDEVADDR = 0x8001;
	/**
	 * Together with TP_RESPDEVADDR, these complete 0x8001–0x8003.
	 */
	public final static int TP_GETCONFIGADDR = 0x8002;
	public final static int TP_RESCONFIGADDR = 0x8003;
}
