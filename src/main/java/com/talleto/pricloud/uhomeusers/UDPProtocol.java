/*
 * Builds the byte arrays this app sends over UDP: call control (talk, hang-up, unlock, transfer),
 * video configuration and monitoring requests, electric-gateway scene and device commands, login,
 * terminal lookup, and TP_ZNBOX commands for the infrared/gateway box. Every packet starts with a
 * 12-byte header of packet id, total size and packet type. Ids come from a static counter that all
 * instances share. Builders aimed at a remote gateway wrap the finished packet in a 20-byte
 * forwarding header through addForwardHead, which draws a second id. Each call allocates a new
 * array and only reassigns the scratch fields, so arrays already returned are not changed by later
 * calls.
 */
package com.talleto.pricloud.uhomeusers;

import android.util.Log;

import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.udp.until.ClassToArray;
import com.talleto.pricloud.uhomeusers.util.Gateway;
import com.talleto.smarthome.ui.udp.until.LocalIDTool;
import com.talleto.pricloud.uhomeusers.util.TcStrUtil;
import com.talleto.pricloud.utils.MD5;
import com.talleto.smarthome.entity.TimeScene;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class UDPProtocol {

	// 要发送的包
	private byte[] packetSend = null;
	/**
	 * Scratch fields that each builder overwrites before copying them into packetSend; their
	 * initial contents only matter until the first builder reassigns them.
	 */
	private byte[] id = new byte[4];
	private byte[] packetSize = new byte[4];
	private byte[] packetType = new byte[4];
	private byte[] cmdType = new byte[4];
	private byte[] callType = new byte[4];
	/**
	 * Stays four zero bytes until callTalk, callOver, callOverTransmit or unlock is called on this
	 * instance with videoType 0 or 1.
	 */
	private byte[] videoDecodeType = new byte[4];
	private byte[] videoWidth = new byte[2];
	private byte[] videoHeight = new byte[2];

	// 转接同意
	public byte[] transCallPermitted(byte[] ipAddr, byte[] transInfo) {
		// Transfer-call layout, 116 bytes: header at 0–11, command at 12, bytes 16–75 left zero,
		// ipAddr from 76 with 20 bytes of room, transInfo from 96 with 20 bytes of room; a longer
		// array makes arraycopy throw IndexOutOfBoundsException.
		packetSend = new byte[116];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(116);
		packetType = CallParameters.TP_CALL;
		cmdType = CallParameters.ASW_TRANSCALL_PERMITTED;
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(ipAddr, 0, packetSend, 76, ipAddr.length);
		System.arraycopy(transInfo, 0, packetSend, 96, transInfo.length);
		return packetSend;
	}

	// 转接拒绝
	public byte[] transCallDenied(byte[] ipAddr, byte[] transInfo) {
		// Same 116-byte layout as transCallPermitted; only the command at 12 differs.
		packetSend = new byte[116];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(116);
		packetType = CallParameters.TP_CALL;
		cmdType = CallParameters.ASW_TRANSCALL_DENIED;
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(ipAddr, 0, packetSend, 76, ipAddr.length);
		System.arraycopy(transInfo, 0, packetSend, 96, transInfo.length);
		return packetSend;
	}

	// 转接建立通话
	public byte[] transCallTalk(byte[] ipAddr, byte[] transInfo) {
		// Same 116-byte layout as transCallPermitted, with the talk command at 12.
		packetSend = new byte[116];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(116);
		packetType = CallParameters.TP_CALL;
		cmdType = CallParameters.CMD_TRANSTALK;
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(ipAddr, 0, packetSend, 76, ipAddr.length);
		System.arraycopy(transInfo, 0, packetSend, 96, transInfo.length);
		return packetSend;
	}

	// 转接挂断
	public byte[] transCallOver(byte[] ipAddr, byte[] transInfo) {
		// Same 116-byte layout as transCallPermitted, with the over command at 12.
		packetSend = new byte[116];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(116);
		packetType = CallParameters.TP_CALL;
		cmdType = CallParameters.CMD_TRANSOVER;
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(ipAddr, 0, packetSend, 76, ipAddr.length);
		System.arraycopy(transInfo, 0, packetSend, 96, transInfo.length);
		return packetSend;
	}

	// 发送验证信息,即通话对局双方约定好视频信息
	public byte[] callTalk(int videoType) {
		// Call layout, 76 bytes: header at 0–11, command at 12, bytes 16–63 zero, call type at 64,
		// codec at 68, then 2-byte width at 72 and 2-byte height at 74.
		packetSend = new byte[76];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(76);
		packetType = CallParameters.TP_CALL;
		cmdType = CallParameters.CMD_TALK;

		callType = CallParameters.TYPE_USER;
		videoWidth = CallParameters.VIDEO_WIDTH;
		videoHeight = CallParameters.VIDEO_HEIGHT;
		// videoType 1 selects MPEG4 and 0 selects H264; any other value reuses whatever codec this
		// instance's field already holds.
		if (videoType == 1) {
			videoDecodeType = CallParameters.VIDEO_TYPE_MPEG4;
		} else if (videoType == 0) {
			videoDecodeType = CallParameters.VIDEO_TYPE_H264;
		}

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(callType, 0, packetSend, 64, 4);
		System.arraycopy(videoDecodeType, 0, packetSend, 68, 4);
		System.arraycopy(videoWidth, 0, packetSend, 72, 2);
		System.arraycopy(videoHeight, 0, packetSend, 74, 2);
		return packetSend;
	}

	// 发送挂断信息,解除对局设备
	public byte[] callOver(int videoType) {
		// Same 76-byte layout as callTalk, carrying the over command.
		packetSend = new byte[76];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(76);
		packetType = CallParameters.TP_CALL;
		cmdType = CallParameters.CMD_OVER;

		callType = CallParameters.TYPE_USER;
		videoWidth = CallParameters.VIDEO_WIDTH;
		videoHeight = CallParameters.VIDEO_HEIGHT;
		if (videoType == 1) {
			videoDecodeType = CallParameters.VIDEO_TYPE_MPEG4;
		} else if (videoType == 0) {
			videoDecodeType = CallParameters.VIDEO_TYPE_H264;
		}
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(callType, 0, packetSend, 64, 4);
		System.arraycopy(videoDecodeType, 0, packetSend, 68, 4);
		System.arraycopy(videoWidth, 0, packetSend, 72, 2);
		System.arraycopy(videoHeight, 0, packetSend, 74, 2);
		return packetSend;
	}

	// 转交挂断
	public byte[] callOverTransmit(int videoType, byte[] transHead) {
		// 96 bytes: the first 20 bytes of transHead, then the 76-byte callOver layout shifted by
		// 20, so call type lands at 84 and height at 94; transHead must have at least 20 bytes.
		packetSend = new byte[96];
		id = getPacketID();
		// The size field holds 76, the length of the inner call part, not the 96-byte total.
		packetSize = ByteConvert.intTobyte(76);
		packetType = CallParameters.TP_CALL;
		cmdType = CallParameters.CMD_OVER;
		callType = CallParameters.TYPE_USER;
		videoWidth = CallParameters.VIDEO_WIDTH;
		videoHeight = CallParameters.VIDEO_HEIGHT;
		if (videoType == 1) {
			videoDecodeType = CallParameters.VIDEO_TYPE_MPEG4;
		} else if (videoType == 0) {
			videoDecodeType = CallParameters.VIDEO_TYPE_H264;
		}
		System.arraycopy(transHead, 0, packetSend, 0, 20);
		System.arraycopy(id, 0, packetSend, 20, 4);
		System.arraycopy(packetSize, 0, packetSend, 24, 4);
		System.arraycopy(packetType, 0, packetSend, 28, 4);
		System.arraycopy(cmdType, 0, packetSend, 32, 4);
		System.arraycopy(callType, 0, packetSend, 84, 4);
		System.arraycopy(videoDecodeType, 0, packetSend, 88, 4);
		System.arraycopy(videoWidth, 0, packetSend, 92, 2);
		System.arraycopy(videoHeight, 0, packetSend, 94, 2);
		return packetSend;
	}

	// 发送开锁命令
	public byte[] unlock(int videoType) {
		// Same 76-byte layout as callTalk, carrying the unlock command.
		packetSend = new byte[76];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(76);
		packetType = CallParameters.TP_CALL;
		cmdType = CallParameters.CMD_UNLOCK;

		callType = CallParameters.TYPE_USER;
		videoWidth = CallParameters.VIDEO_WIDTH;
		videoHeight = CallParameters.VIDEO_HEIGHT;
		if (videoType == 1) {
			videoDecodeType = CallParameters.VIDEO_TYPE_MPEG4;
		} else if (videoType == 0) {
			videoDecodeType = CallParameters.VIDEO_TYPE_H264;
		}
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(callType, 0, packetSend, 64, 4);
		System.arraycopy(videoDecodeType, 0, packetSend, 68, 4);
		System.arraycopy(videoWidth, 0, packetSend, 72, 2);
		System.arraycopy(videoHeight, 0, packetSend, 74, 2);
		return packetSend;
	}

	// 视频配置包
	public byte[] videoConfig(int dataLen, byte[] data) {
		// Length is dataLen plus an 80-byte head; for dataLen 100 the array and its size field are
		// 180, dataLen sits at 76 and data fills 80–179. Bytes 12–75 stay zero, and data must hold
		// at least dataLen bytes.
		packetSend = new byte[(dataLen + 80)];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte((dataLen + 80));
		packetType = CallParameters.TP_VIDEO_CONFIG;
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(ByteConvert.intTobyte(dataLen), 0, packetSend, 76, 4);
		System.arraycopy(data, 0, packetSend, 80, dataLen);
		return packetSend;
	}

	/**
	 * Shared by every instance and starting at 0, so the first id handed out is 1.
	 */
	private static int lastTag;

	/**
	 * Draws the next id and also stores it in the id field, so a later addForwardHead call leaves
	 * the outer header's id there.
	 */
	public byte[] getPacketID() {
		return id = ByteConvert.intTobyte(getId());
	}

	// 返回递增后的包序号，接近上限时下次从头计数
	public synchronized static int getId() {
		int tag = lastTag + 1;
		lastTag = tag;
		if (lastTag >= Integer.MAX_VALUE - 10) {
			lastTag = 0;
		}
		return tag;
	}

	/**
	 * 获取场景列表
	 * 
	 * @param password
	 * @param packIdx
	 *            包序列号
	 * @param tag
	 * @return
	 */
	public byte[] getSceneList(String password, int packIdx, int tag) {
		// 场景列表的UDP包长期固定!
		packetSend = new byte[68];
		// Electric-gateway layout, 68 bytes here: header 0–11, tag at 12, password digest from 16,
		// command at 52, 56–59 zero, packIdx at 60, 64–67 zero.
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = PackType.TP_ELECTRIC.getByteValue();

		// String.getBytes uses the platform default charset; the digest text has 36 bytes of room
		// between 16 and the command at 52.
		byte[] pwdByte = TcStrUtil.getMd5(password).getBytes();

		cmdType = ByteConvert.intTobyte(Elec.ELEC_GETSCENCE.getValue());
		byte[] pIndex = ByteConvert.intTobyte(packIdx);
		byte[] tagByte = ByteConvert.intTobyte(tag);
		// UDP包的包头：
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		// In electric packets the caller's tag sits at 12, where call packets carry the command;
		// the command moves to 52.
		System.arraycopy(tagByte, 0, packetSend, 12, 4);
		// 到电气设备UDP包的头：
		// 下面开始是包体/外壳式的
		System.arraycopy(pwdByte, 0, packetSend, 16, pwdByte.length);
		System.arraycopy(cmdType, 0, packetSend, 52, 4);
		System.arraycopy(pIndex, 0, packetSend, 60, 4);
		return packetSend;
	}

	/**
	 * 打开场景
	 * 
	 * @param password
	 * @param sceneID
	 *            场景ID
	 * @param tag
	 * @return
	 */
	public byte[] openScene(String password, int sceneID, int tag) {
		// 打开的场景的UDP包长期固定!
		packetSend = new byte[60];
		// 60 bytes: the same head as getSceneList up to the command at 52, then the scene id at
		// 56.
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = PackType.TP_ELECTRIC.getByteValue();

		byte[] pwdByte = TcStrUtil.getMd5(password).getBytes();

		// serialize
		cmdType = Elec.ELEC_ACTIVESCENCE.getByteValue();
		byte[] sId = ByteConvert.intTobyte(sceneID);
		byte[] tagByte = ByteConvert.intTobyte(tag);
		// UDP包的包头：
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(tagByte, 0, packetSend, 12, 4);
		// 到电气设备UDP包的头：
		// 下面开始是包体/外壳式的
		System.arraycopy(pwdByte, 0, packetSend, 16, pwdByte.length);
		System.arraycopy(cmdType, 0, packetSend, 52, 4);
		System.arraycopy(sId, 0, packetSend, 56, 4);
		return packetSend;
	}

	/**
	 * 获取设备列表
	 * 
	 * @param password
	 * @param packIdx
	 * @param macID
	 * @param tag
	 * @return
	 */
	public byte[] getDeviceList(String password, int packIdx, Long macID, int tag) {
		// 获取设备列表的UDP包长度!
		packetSend = new byte[80];
		// 80 bytes: same head through the command at 52, then getType 0 at 56, packIdx at 60,
		// 64–71 zero and the 8-byte macID at 72.
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = PackType.TP_ELECTRIC.getByteValue();

		byte[] pwdByte = TcStrUtil.getMd5(password).getBytes();

		// serialize
		cmdType = Elec.ELEC_GETDEVICE.getByteValue();
		byte[] tagByte = ByteConvert.intTobyte(tag);
		byte[] getType = ByteConvert.intTobyte(0);
		byte[] pIndex = ByteConvert.intTobyte(packIdx);
		byte[] devIdByte = ByteConvert.longToByte(macID);
		// UDP包的包头：
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(tagByte, 0, packetSend, 12, 4);
		// 到电气设备UDP包的头：
		// 下面开始是包体/外壳式的
		System.arraycopy(pwdByte, 0, packetSend, 16, pwdByte.length);
		System.arraycopy(cmdType, 0, packetSend, 52, 4);
		System.arraycopy(getType, 0, packetSend, 56, 4);
		System.arraycopy(pIndex, 0, packetSend, 60, 4);
		// The gateway-ID overload of getDeviceList builds with macID 0 and then overwrites these
		// same bytes 72–79.
		System.arraycopy(devIdByte, 0, packetSend, 72, 8);
		return packetSend;
	}

	/**
	 * 80 bytes: electric head through the command at 52, then devId at 56, devUnit at 60, operator
	 * at 64; 68–79 stay zero unless the gateway-ID overload fills 72–79.
	 */
	public byte[] ctlDevice(String password, int devId, int devUnit, int operator, int tag) {
		// 控制设备列表的UDP包长度固定!
		packetSend = new byte[80];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = PackType.TP_ELECTRIC.getByteValue();

		byte[] tagByte = ByteConvert.intTobyte(tag);

		byte[] pwdByte = TcStrUtil.getMd5(password).getBytes();

		// serialize
		cmdType = ByteConvert.intTobyte(Elec.ELEC_CTRLDEVICE.getValue());
		byte[] devIdByte = ByteConvert.intTobyte(devId);
		byte[] devUnitByte = ByteConvert.intTobyte(devUnit);
		byte[] operatorByte = ByteConvert.intTobyte(operator);

		// UDP包的包头：
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(tagByte, 0, packetSend, 12, 4);
		// 到电气设备UDP包的头：
		// 下面开始是包体/外壳式的
		System.arraycopy(pwdByte, 0, packetSend, 16, pwdByte.length);
		System.arraycopy(cmdType, 0, packetSend, 52, 4);
		System.arraycopy(devIdByte, 0, packetSend, 56, 4);
		System.arraycopy(devUnitByte, 0, packetSend, 60, 4);
		System.arraycopy(operatorByte, 0, packetSend, 64, 4);
		return packetSend;
	}

	/**
	 * 登陆异地设备,需要进行MD5运算!
	 * 
	 * @param password
	 * @param tag
	 */
	public byte[] remoteLogin(String password, int tag) {
		// 先创建好登陆的数据包
		packetSend = new byte[48];
		// 48 bytes: header, tag at 12 and the password digest from 16, which leaves 32 bytes of
		// room.
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = PackType.TP_VERIFYPWD.getByteValue();
		byte[] tagByte = ByteConvert.intTobyte(tag);
		byte[] pwdByte = TcStrUtil.getMd5(password).getBytes();

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(tagByte, 0, packetSend, 12, 4);
		System.arraycopy(pwdByte, 0, packetSend, 16, pwdByte.length);
		return packetSend;
	}

	/**
	 * 请求视频
	 * 
	 * @param password
	 * @return byte[]
	 */
	public byte[] requestVideo(String password) {
		// 52 bytes with no tag: the digest starts right after the header at 12, with 40 bytes of
		// room.
		packetSend = new byte[52];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = PackType.TP_MONITOR.getByteValue();
		byte[] pwdByte = TcStrUtil.getMd5(password).getBytes();

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);

		System.arraycopy(pwdByte, 0, packetSend, 12, pwdByte.length);
		return packetSend;
	}

	/**
	 * 请求远程视频数据
	 * 
	 * @param password
	 * @param targetIp
	 * @param targetPort
	 * @return
	 */
	public byte[] requestRemoteVideo(String password, String targetIp, int targetPort) {
		packetSend = new byte[52];
		// This id is the inner packet's; addForwardHead draws the next one for the outer header.
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = PackType.TP_MONITOR.getByteValue();

		byte[] pwdByte = TcStrUtil.getMd5(password).getBytes();
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);

		System.arraycopy(pwdByte, 0, packetSend, 12, pwdByte.length);
		// 添加转发包头
		packetSend = addForwardHead(targetIp, targetPort, packetSend);

		// The result is the 52-byte request plus the 20-byte forwarding head, 72 bytes in all.
		return packetSend;
	}

	public byte[] requestOverVideo(String password, String targetIp, int targetPort) {
		// A 12-byte header-only packet with no password, forwarded as 32 bytes.
		packetSend = new byte[12];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = ByteConvert.intToByteArray(19);

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);

		// 添加转发包头
		packetSend = addForwardHead(targetIp, targetPort, packetSend);

		return packetSend;
	}

	/**
	 * 终端设备查询
	 * 
	 * @param macId
	 * @return
	 */
	public byte[] queryTerminal(String macId) {

		// For a null or empty macId nothing is built, and the method returns whatever packetSend
		// held from this instance's last call (null on a fresh instance).
		if (macId != null && !"".equals(macId)) {
			packetSend = new byte[32];
			id = getPacketID();
			packetSize = ByteConvert.intTobyte(packetSend.length);
			packetType = PackType.TP_GETUSERIP.getByteValue();
			byte[] macIdByte = hexStringToBytes(macId);
			byte[] regType = ByteConvert.intTobyte(1);
			System.arraycopy(id, 0, packetSend, 0, 4);
			System.arraycopy(packetSize, 0, packetSend, 4, 4);
			System.arraycopy(packetType, 0, packetSend, 8, 4);
			// The hex id is copied from 16 with up to 8 bytes before regType at 24; 17–32 hex
			// characters run into 24–27, which regType then overwrites, and more than 32 make
			// arraycopy throw.
			System.arraycopy(macIdByte, 0, packetSend, 16, macIdByte.length);
			// Bytes 12–15 and 28–31 stay zero.
			System.arraycopy(regType, 0, packetSend, 24, 4);
		}

		return packetSend;
	}

	/**
	 * 添加转发包头
	 * 
	 * @return
	 */
	public byte[] addForwardHead(String targetIp, int targetPort, byte[] data) {

		// The result is the 20-byte head (new id, total size, TP_TRANCMDBYSRV, 4-byte address,
		// port) followed by data unchanged; for a 52-byte data array the total is 72.
		byte[] headByte = new byte[data.length + 20];
		byte[] idByte = getPacketID();
		byte[] sizeByte = ByteConvert.intTobyte(headByte.length);
		byte[] typeByte = PackType.TP_TRANCMDBYSRV.getByteValue();
		byte[] ipByte = new byte[4];
		try {
			// A dotted literal is parsed without a lookup, while a host name is resolved through
			// DNS. If resolution fails the warning is logged and the address bytes stay zero, yet
			// the packet is still returned.
			ipByte = InetAddress.getByName(targetIp).getAddress();
		} catch (UnknownHostException e) {
			Log.w("UDPProtocol", "ip地址转换错误!");
		}
		byte[] portByte = ByteConvert.intTobyte(targetPort);

		System.arraycopy(idByte, 0, headByte, 0, 4);
		System.arraycopy(sizeByte, 0, headByte, 4, 4);
		System.arraycopy(typeByte, 0, headByte, 8, 4);
		System.arraycopy(ipByte, 0, headByte, 12, 4);
		System.arraycopy(portByte, 0, headByte, 16, 4);

		System.arraycopy(data, 0, headByte, 20, data.length);

		return headByte;

	}

	// 十六进制字符串转字节数组，低位字符在前
	public byte[] hexStringToBytes(String hexString) {
		hexString = hexString.toUpperCase();
		// The result has ceil(n/2) bytes for n ≥ 1 hex characters; an empty string still gives one
		// zero byte, since (0−1)/2 is 0 in integer division.
		int length = (hexString.length() - 1) / 2 + 1;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < hexChars.length; i++) {
			byte b = charToByte(hexChars[i]);
			// Each even index opens a byte from the end of the array and the odd index fills its
			// low nibble. "0A1B" gives {0x1B, 0x0A}, and odd-length "ABC" gives {0xC0, 0xAB}.
			if (i % 2 == 0) {
				d[length - 1 - i / 2] = (byte) (b << 4);
			} else {
				d[length - 1 - i / 2] |= b;
			}
		}
		return d;
	}

	private byte charToByte(char c) {
		// Lowercase is handled because the caller uppercases first; any other character maps to
		// −1, which sets every bit it is shifted or ORed into.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * 扩展注册
	 * 
	 * @return
	 */
	public byte[] extensionRegister() {
		// Only the 12-byte header is filled; bytes 12–51 go out as zeros.
		packetSend = new byte[52];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = PackType.TP_PHONE_REGISTER.getByteValue();

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);

		return packetSend;
	}

	/**
	 * 请求设备数据
	 * 
	 * @param ddnsIp
	 * @param ddnsPort
	 * @param devID
	 * @return
	 */
	public byte[] getInfrareByUDP(String ddnsIp, int ddnsPort, String devID) {

		// Uses LocalIDTool's converter, not this class's hexStringToBytes. This request carries no
		// password digest.
		byte[] localId = LocalIDTool.hexStringToBytes(devID);
		id = getPacketID();

		ClassToArray cto = new ClassToArray();
		cto.appendBytes(id);
		// Placeholder for the size, patched once the whole buffer is known.
		cto.appendInt(0);
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		cto.appendBytes(Gateway.CMD_ZNBOX_Z1_FW_DEVDATA.getByteValue());
		cto.appendBytes(localId);
		cto.appendBytes(new byte[4]); // 保留位
		// Must run after the last append, because it writes the final length into offset 4.
		cto.setInt(cto.length(), 4);

		return addForwardHead(ddnsIp, ddnsPort, cto.getBuffer());
	}

	/**
	 * 设置设备数据
	 * 
	 * @param ddnsIp
	 * @param ddnsPort
	 * @param password
	 * @param operate
	 * @param irID
	 * @param irName
	 * @param remoteID
	 * @param devID
	 * @param irType
	 * @return
	 */
	public byte[] setInfrared(String ddnsIp, int ddnsPort, String password, int operate, int irID, String irName,
			int remoteID, String devID, int irType) {
		// Produces the same bytes as znbox with operate, irID, irName, irType, 0, 0, remoteID, 0
		// and the gateway ID, as the 7-argument setInfrared does, and then wraps them in a
		// forwarding head.
		byte[] localId = LocalIDTool.hexStringToBytes(devID);
		id = getPacketID();

		ClassToArray cto = new ClassToArray();
		cto.appendBytes(id);
		cto.appendInt(0);
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		cto.appendString(MD5.getMd5(password), 36);
		cto.appendBytes(Gateway.CMD_ZNBOX_IR.getByteValue());
		cto.appendInt(operate);
		cto.appendInt(irID);
		cto.appendString(irName, 16);
		cto.appendInt(irType);
		cto.appendBytes(new byte[4]); // 保留位
		cto.appendBytes(new byte[4]); // 保留位
		cto.appendInt(remoteID);
		cto.appendBytes(new byte[4]); // 保留位
		cto.appendBytes(localId);
		cto.setInt(cto.length(), 4);

		return addForwardHead(ddnsIp, ddnsPort, cto.getBuffer());
	}

	/**
	 * 红外盒子初始化获取红外设备
	 * 
	 * @param ddnsIp
	 * @param ddnsPort
	 * @param devID
	 * @param password
	 * @return
	 */
	public byte[] getir(String ddnsIp, int ddnsPort, String devID, String password) {

		// Same body as the local getir(devID, password): command, two zero ints and the gateway
		// ID, plus the forwarding head.
		byte[] localId = LocalIDTool.hexStringToBytes(devID);
		id = getPacketID();

		ClassToArray cto = new ClassToArray();
		cto.appendBytes(id);
		cto.appendInt(0);
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		cto.appendString(MD5.getMd5(password), 36);
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_IR_OK.getByteValue());
		cto.appendBytes(new byte[4]); // 保留位
		cto.appendBytes(new byte[4]); // 保留位
		cto.appendBytes(localId);
		cto.setInt(cto.length(), 4);

		return addForwardHead(ddnsIp, ddnsPort, cto.getBuffer());
	}

	/**
	 * 获取红外按键信息
	 * 
	 * @param ddnsIp
	 * @param ddnsPort
	 * @param password
	 * @param remoteID
	 * @param packetIdx
	 * @param devID
	 * @return
	 */
	public byte[] getKeyInformationByRemoteID(String ddnsIp, int ddnsPort, String password, int remoteID, int packetIdx,
			String devID) {
		// Same body as the 4-argument getKeyInformationByRemoteID, wrapped for forwarding.
		byte[] localId = LocalIDTool.hexStringToBytes(devID);
		id = getPacketID();

		ClassToArray cto = new ClassToArray();
		cto.appendBytes(id);
		cto.appendInt(0);
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		cto.appendString(MD5.getMd5(password), 36);
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_IR.getByteValue());
		cto.appendInt(remoteID);
		cto.appendInt(packetIdx);
		cto.appendBytes(new byte[4]); // 保留位
		cto.appendBytes(new byte[4]); // 保留位
		cto.appendBytes(localId);
		cto.setInt(cto.length(), 4);

		return addForwardHead(ddnsIp, ddnsPort, cto.getBuffer());
	}

	/**
	 * 局域网搜索主机 (broadcast to port 7800); gateways answer with TP_DEVCHECK, cmd 1.
	 */
	public byte[] searchEquipment() {
		// Bytes 12–15 stay zero.
		packetSend = new byte[16];
		System.arraycopy(getPacketID(), 0, packetSend, 0, 4);
		System.arraycopy(ByteConvert.intTobyte(packetSend.length), 0, packetSend, 4, 4);
		System.arraycopy(PackType.TP_DEVCHECK.getByteValue(), 0, packetSend, 8, 4);
		return packetSend;
	}

	/**
	 * 获取房间和设备列表 of the gateway devID (its ID at 72).
	 */
	public byte[] getDeviceList(String password, int packIdx, String devID, int tag) {
		// Builds with macID 0L and then writes the gateway ID over 72–79; the converted ID must
		// supply at least 8 bytes.
		byte[] buff = getDeviceList(password, packIdx, 0L, tag);
		System.arraycopy(LocalIDTool.hexStringToBytes(devID), 0, buff, 72, 8);
		return buff;
	}

	/** 转发: the same request to the gateway at targetIp:targetPort through the relay. */
	public byte[] getDeviceList(String targetIp, int targetPort, String password, int packIdx, String devID, int tag) {
		// Two ids are consumed, one for the inner packet and one for the forwarding head, and the
		// result is 100 bytes.
		return addForwardHead(targetIp, targetPort, getDeviceList(password, packIdx, devID, tag));
	}

	public byte[] getSceneList(String targetIp, int targetPort, String password, int packIdx, int tag) {
		// 88 bytes: the 68-byte scene-list request plus the forwarding head.
		return addForwardHead(targetIp, targetPort, getSceneList(password, packIdx, tag));
	}

	public byte[] openScene(String targetIp, int targetPort, String password, int sceneID, int tag) {
		// 80 bytes: the 60-byte open-scene request plus the forwarding head.
		return addForwardHead(targetIp, targetPort, openScene(password, sceneID, tag));
	}

	/**
	 * 控制设备 of the gateway devID (its ID at 72); status 0 off, 100 on, or a level.
	 */
	public byte[] ctlDevice(String password, int devId, int devUnit, String devID, int status, int tag) {
		// status is passed in the operator slot at 64, and the gateway ID then fills 72–79.
		byte[] buff = ctlDevice(password, devId, devUnit, status, tag);
		System.arraycopy(LocalIDTool.hexStringToBytes(devID), 0, buff, 72, 8);
		return buff;
	}

	public byte[] ctlDevice(String targetIp, int targetPort, String password, int devId, int devUnit, String devID,
			int status, int tag) {
		// The 80-byte local command wrapped into a 100-byte forwarded packet.
		return addForwardHead(targetIp, targetPort, ctlDevice(password, devId, devUnit, devID, status, tag));
	}

	/* 红外主机 (TP_ZNBOX) 局域网请求 */

	public byte[] getir(String devID, String password) {
		// The two zeros become two 4-byte zero fields before the gateway ID.
		return znbox(password, Gateway.CMD_ZNBOX_GET_IR_OK, devID, 0, 0);
	}

	/** 获取红外遥控器列表 */
	public byte[] irGetControl(String password, String devID, int x) {
		// The body after the command is x as one int followed by the gateway ID.
		return znbox(password, Gateway.CMD_ZNBOX_GET_IR_REMOTE, devID, x);
	}

	public byte[] irGetControl(String targetIp, int targetPort, String password, String devID, int x) {
		return addForwardHead(targetIp, targetPort, irGetControl(password, devID, x));
	}

	public byte[] getKeyInformationByRemoteID(String password, int remoteID, int packetIdx, String devID) {
		// The two trailing zeros fill the reserved fields, giving the same body as the forwarded
		// variant.
		return znbox(password, Gateway.CMD_ZNBOX_GET_IR, devID, remoteID, packetIdx, 0, 0);
	}

	/** operate 0 发送按键, 2 学习, 5 改名, 8 退出学习 */
	public byte[] setInfrared(String password, int operate, int irID, String irName, int remoteID, String devID,
			int irType) {
		// Argument order sets the wire order: irName takes a 16-byte field, and the zeros fill the
		// three reserved ints.
		return znbox(password, Gateway.CMD_ZNBOX_IR, devID, operate, irID, irName, irType, 0, 0, remoteID, 0);
	}

	/** 清除遥控器remoteNo的红外数据 */
	public byte[] clearnInfraredBtn(String devID, String password, int remoteNo) {
		// The body is remoteNo as one int followed by the gateway ID.
		return znbox(password, Gateway.CMD_ZNBOX_CLR_IR_DATA, devID, remoteNo);
	}

	/** operate 0 增加, 1 改名, 2 删除 */
	public byte[] alterScene(String password, int operate, int sceneID, String sceneName, String devID) {
		// sceneName takes a 16-byte field; null or empty sends 16 zero bytes.
		return znbox(password, Gateway.CMD_ZNBOX_SCENE, devID, operate, sceneID, sceneName);
	}

	/** operate 0 开始注册外设, 1 修改, 2 删除 */
	public byte[] deviceSettings(String password, int operate, String name, int roomId, String devID, int devId,
			int devUnit, int devCode) {
		// name goes in the 16-byte string field directly after operate.
		return znbox(password, Gateway.CMD_ZNBOX_DEV_SET, devID, operate, name, roomId, devId, devUnit, devCode);
	}

	public byte[] getalarm(String devID, String password) {
		// Command only, then the gateway ID, with no arguments.
		return znbox(password, Gateway.CMD_ZNBOX_GET_ALARM_TIME, devID);
	}

	public byte[] setalarm(String devID, String password, int devId, int intoDly, int alarmDly, int touchScene) {
		// Four ints in order: device, entry delay, alarm delay and the scene to trigger.
		return znbox(password, Gateway.CMD_ZNBOX_SET_ALARM_TIME, devID, devId, intoDly, alarmDly, touchScene);
	}

	public byte[] getEquipmentGanged(String password, String devID) {
		// Command only, then the gateway ID.
		return znbox(password, Gateway.CMD_ZNBOX_GET_LINKAGE, devID);
	}

	/** operate 0 增加, 1 修改, 2 删除; devStatus 0 关, 1 开, 2 触发 */
	public byte[] setEquipmentGanged(String password, String devID, int operate, int linkageID, int devId,
			int devStatus, int sceneID) {
		// Five ints follow the command in the order given here.
		return znbox(password, Gateway.CMD_ZNBOX_LINKAGE, devID, operate, linkageID, devId, devStatus, sceneID);
	}

	public byte[] getTask(String password, String devID) {
		// Command only, then the gateway ID.
		return znbox(password, Gateway.CMD_ZNBOX_GET_TIMING, devID);
	}

	/** week[0]: bit0 周日, bit1 周一 ... bit6 周六 */
	public byte[] taskSetting(String password, int taskID, int operate, int taskStatus, int hour, int minute,
			int second, byte[] week, int sceneID, String devID) {
		// week is appended as is, so its length sets how many bytes that field takes on the wire.
		return znbox(password, Gateway.CMD_ZNBOX_TIMING, devID, taskID, operate, taskStatus, hour, minute, second,
				week, sceneID);
	}

	/** packetIdx 0 = all packets */
	public byte[] getTimeScene(String devID, String password, int packetIdx, int sceneID) {
		// packetIdx and sceneID follow the command as two ints.
		return znbox(password, Gateway.CMD_ZNBOX_GET_SCENE_SEQUENCE, devID, packetIdx, sceneID);
	}

	/** One packet (packetNo of totalPackets) of the scene's steps: device, remote, state, delay. */
	public byte[] setTimeScene(String password, int totalPackets, int packetNo, int sceneID, int count,
			List<TimeScene> steps) {
		// Four fixed ints plus five slots per step, the fifth always 0; with two steps args has 14
		// entries, and the second step fills indices 9–13.
		Object[] args = new Object[4 + steps.size() * 5];
		args[0] = totalPackets;
		args[1] = packetNo;
		args[2] = sceneID;
		args[3] = count;
		for (int i = 0; i < steps.size(); i++) {
			TimeScene step = steps.get(i);
			args[4 + i * 5] = step.getDeviceID();
			args[5 + i * 5] = step.getRemoteID();
			args[6 + i * 5] = step.getStatus();
			args[7 + i * 5] = step.getTime();
			args[8 + i * 5] = 0;
		}
		// Passing the Object[] itself makes it the varargs array. devID null leaves the gateway ID
		// off the end.
		return znbox(password, Gateway.CMD_ZNBOX_SCENE_SEQUENCE, null, args);
	}

	public byte[] setEmptyTimeScene(String password, int totalPackets, int packetNo, int sceneID, int count) {
		// The same head as setTimeScene with no step entries and no gateway ID.
		return znbox(password, Gateway.CMD_ZNBOX_SCENE_SEQUENCE, null, totalPackets, packetNo, sceneID, count);
	}

	/**
	 * TP_ZNBOX request: id, size, type, MD5(password) in 36 bytes, command, then the arguments in
	 * order (int: 4 bytes, String or null: 16-byte GBK field, byte[]: as is) and the gateway ID (8 bytes)
	 * when devID is not null.
	 */
	private byte[] znbox(String password, Gateway cmd, String devID, Object... args) {
		// Every TP_ZNBOX builder above goes through here, so the header, the 36-byte digest field
		// and the size patch are written the same way for each command.
		ClassToArray cto = new ClassToArray();
		cto.appendBytes(getPacketID());
		cto.appendInt(0);
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		cto.appendString(MD5.getMd5(password), 36);
		cto.appendBytes(cmd.getByteValue());
		for (Object arg : args) {
			// The null or "" check comes before the String check so an empty name still occupies
			// its 16-byte field.
			if ("".equals(arg) || (arg == null)) {
				cto.appendBytes(new byte[16]); // appendString writes nothing for "", the field stays
			} else if (arg instanceof String) {
				cto.appendString((String) arg, 16);
			} else if (arg instanceof byte[]) {
				cto.appendBytes((byte[]) arg);
			} else {
				// Anything that is not a String, byte[] or null is cast to Integer, so a Long or
				// other boxed type throws ClassCastException.
				cto.appendInt((Integer) arg);
			}
		}
		if (devID != null) {
			cto.appendBytes(LocalIDTool.hexStringToBytes(devID));
		}
		// Runs last so the size at offset 4 counts the gateway ID and every argument.
		cto.setInt(cto.length(), 4);
		return cto.getBuffer();
	}
}
