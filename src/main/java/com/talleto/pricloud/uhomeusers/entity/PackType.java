/*
 * Lists packet-type codes and gives each one an int value. Constants written without an argument
 * take their ordinal, and the rest take the number given. getByteValue turns that int into bytes
 * through ByteConvert.intTobyte.
 */
package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.pricloud.uhomeusers.util.ByteConvert;

public enum PackType
{
	/**
	 * Each constant from here through TP_MP3TIMECTRL gets its position as its value, 0 to 31.
	 * Inserting, removing or reordering one changes the code of every later one.
	 */
	TP_CALL, //呼叫类型 0
	TP_MAIL, //信箱类型
	TP_SIP,
	TP_WAP,
	TP_ALARM,
	TP_GPRS,
	TP_PING,
	TP_IPDOWN,
	TP_PICTURE,
	TP_AFFICHE,  //公告并下载图片
	TP_GUARD,
	TP_GUARDCARD,  //挂号对讲类别
	TP_USERCARD,  //用户卡密码校验类型
	TP_DOWNMUSIC, //下载音乐来电铃音
	TP_IMAGE,
	TP_USERREFRESH,
	TP_GETUSERIP,
	TP_VERIFYPWD,
	TP_MONITOR,      //用户监视类型
	TP_MONITOROVER,
	TP_ELECTRIC,
	TP_BURROW,
	TP_CALLUSER,
	TP_SETSYSTIME,
	TP_IDCARDDOWN,
	TP_READIP,  //下载iplist
	TP_USERIDRECORD,
	TP_PUBLICMAIL,
	TP_MEDIA,
	TP_DOWNANSWER,   //下载信箱录音
	TP_COMPARELIST,  //下载对讲黑名单
	TP_MP3TIMECTRL,
	/**
	 * From here on, values are explicit, starting at 0x0200 (512), which is above every ordinal in
	 * this enum.
	 */
	TP_TESTROUTE(0x0200),
	TP_NATBURROW(0x0201),
	TP_RTPBURROW(0x0202),
	TP_DEVCHECK(0x0203),  //dev check type
	TP_UPDATEPROC(0x0204),//升级进度
	TP_UPDATEEND(0x0205),//升级结束
	TP_GETAPPVERSION(0x0206),//再次确认升级 ,模块响应需要升级,模块升级请发此包
	TP_ELEVATOR(0x0207),//梯控请求 ,按键,
	TP_UPDATEMSG(0x0208),

	TP_GETREMOTEPWD(0x0209),
	TP_SETREMOTEPWD(0x020A),

	TP_SENDMACTOSRV(0x020B),   //发送片MAC到服务器
	TP_CHANGEROOMID(0x020C),  //修改房号

	TP_TRANCMDBYSRV(0x020D),
	TP_TRANSRTP(0x020E),
	TP_TRANSELECTRIC(0x020F),   //服务器转发梯控命令至从机
	TP_SENDSOFTVER(0x0210),
	TP_RETUPDATEMSG(0x0211),
	TP_BUTTONALARM(0x0212),
	TP_LOCALDEVID(0x0213),
	TP_ADVERTISEMENT(0x0214),
	TP_MESSAGE(0x0215),
	TP_CFG_SYSTEM(0x0216),

	TP_ALARM2(0x0217),
	TP_EXITAPPLICATION(0x0218),

	TP_SYS_CONFIG(0x0500),
	
	TP_ROMOTECONFIG(0x0502),
	
	TP_VIDEO_CONFIG1(0x0600),

	TP_GETDEVADDR(0x8000),   //确认是否存在设备
	TP_RESPDEVADDR(0x8001),           //响应确认是否存在设备
	TP_GETCONFIGADDR(0x8002),         //请求参数配置服务器地址和端口
	TP_RESCONFIGADDR(0x8003),         //响应参数配置服务器地址和端口
	TP_WORKREG(0x8004),               //参数配置与注册服务器交互包感叹号
	TP_ONLINE(0x8005),		          //在线状态查询 0x8005

	TP_DEVCTRLCOM(0x8006),
	TP_WORKREG2(0x8007),
	TP_PHONE_REGISTER(0x8008),
	TP_U9_REGISTER(0x8009),
	TP_RTPDATA(0x8050),
	TP_CALLUSER2(0x8051),
	TP_RETCALLUSER2(0x8052),
	TP_NONE(0x8053),
	
	TP_ZNBOX(0x9000),//大厦对讲通信的协议代码
	/**
	 * Takes the no-argument constructor, so its value is its ordinal, 75. Adding any constant
	 * before it changes that value.
	 */
	PackType;

	private int typeValue;
	
	/**
	 * ordinal() is already set when an enum constructor runs, so it can be read here.
	 */
	private PackType() {
		typeValue = ordinal();
	}
	
	private PackType(int value) {
		typeValue = value;
	}
	
	public int getValue() {
		return typeValue;
	}
	
	public byte[] getByteValue() {
		return ByteConvert.intTobyte(typeValue);
	}

}
