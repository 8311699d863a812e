/*
 * Runs the gateway protocol over a plain TCP socket carrying JSON lines. connect opens the socket,
 * starts reader and writer threads and sends a register command (cmd 01) whose reply decides
 * success. login then sends the gateway credentials and device details (cmd 03), stores the
 * returned GatewayInfo in the configuration and starts a heartbeat (cmd 00). encode and decode
 * pass traffic through DesUtil with a key derived from the device ID. fireDisconnected closes the
 * socket, threads and heartbeat before telling listeners.
 */
package cc.talletro.ihome.wan.core.socket;

import cc.talletro.ihome.wan.core.Configuration;
import cc.talletro.ihome.wan.core.Packet;
import cc.talletro.ihome.wan.core.interal.AbstractConnection;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.MD5Util;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.ihome.wan.util.TaskExecutor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SocketConnection extends AbstractConnection {

	public static final int REQUEST_TIMEOUT = 10000;
	/**
	 * Read timeout in milliseconds; the heartbeat check also uses it as the silence limit.
	 */
	public static final int SOCKET_SO_TIMEOUT = 180500;
	public static final int SOCKET_CONNECT_TIMEOUT = 3000;
	private Socket socket;
	private ReaderThread readerThread;
	private WriterThread writerThread;
	/**
	 * Heartbeat period in milliseconds; as a mutable static, a change applies to every later
	 * startSendHeartMsg call.
	 */
	public static long HEAT_HEART_TIME = 60000;
	private DesUtil desUtil;
	private RegisterInfo registerInfo;

	/**
	 * Connects to the specified host and port, then registers the device.
	 * 
	 * @param host
	 *            the host to connect to.
	 * @param port
	 *            the port to connect to.
	 * @return 0 on success, -1 on failure.
	 */
	@Override
	public synchronized int connect(String host, int port) {
		int result = 0;
		try {
			// An open socket returns 0 without registering again.
			if (isConnected()) {
				return result;
			}
			currentPort = port;
			currentHost = host;
			// Clears threads and socket left from an earlier attempt so initConnect, which acts
			// only when socket is null, opens a new one.
			close();
			initConnect();
			/** 注册设备 */
			JSONObject registerObj = register(registerInfo.getDeviceId(), registerInfo.getSdkToken());
			// Success means the register command got a reply; without one the socket is closed and
			// -1 returned. A null registerInfo raises an exception above, which also ends in -1.
			if (null != registerObj) {
				fireConnected();
				return result;
			} else {
				close();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return -1;
	}

	/**
	 * get the registerInfo
	 */
	public RegisterInfo getRegisterInfo() {
		return registerInfo;
	}

	/**
	 * set the registerInfo
	 */
	public void setRegisterInfo(RegisterInfo registerInfo) {
		this.registerInfo = registerInfo;
	}

	public boolean isConnected() {
		// Socket.isConnected stays true once a socket has connected, so it is close setting the
		// field to null that makes this false.
		return socket != null ? socket.isConnected() : false;
	}

	/**
	 * 重连
	 */
	public synchronized void reconnect() {
		// 重新连接
		connect(currentHost, currentPort);
	}

	public synchronized void close() {
		try {
			stopSendHeartMsg();
			if (null != readerThread) {
				readerThread.shutdown();
				readerThread = null;
			}
			if (null != writerThread) {
				writerThread.shutdown();
				writerThread = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void sendPacket(Packet packet) {
		// Packets sent while disconnected are dropped without notice.
		if (isConnected() && writerThread != null) {
			writerThread.addPacket(packet);
		}
	}

	public DesUtil getDesUtil() {
		if (null == registerInfo || StringUtil.isNullOrEmpty(registerInfo.getDeviceId())) {
			throw new UnsupportedOperationException("设备imei必须的");
		}
		// Built on first use from the first 8 characters of MD5Util.encrypt(deviceId), then
		// reused; setDesUtil replaces it.
		if (null == desUtil) {
			desUtil = createTalletroDesKey(registerInfo.getDeviceId());
		}
		return desUtil;
	}

	public void setDesUtil(DesUtil desUtil) {
		this.desUtil = desUtil;
	}

	@Override
	public String encode(String text) {
		return getDesUtil().Encode(text);
	}

	@Override
	public String decode(String text) {
		return getDesUtil().Decode(text);
	}

	/** 设备登录验证 无需加密 */
	protected JSONObject register(String imeiId, String token) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "01");
			jsonObj.put("imeiId", imeiId);
			if (!StringUtil.isNullOrEmpty(token)) {
				jsonObj.put("sdkToken", token);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		Packet packet = new Packet("ACTION_WRITE", jsonObj);
		// Flagged not to be encrypted; the reply comes back through sendPacketCallBack, and a null
		// result there gives null from this method.
		packet.setEncrpt(false);
		Packet result = sendPacketCallBack(packet);
		return result != null ? result.getJsonObject() : null;
	}

	protected DesUtil createTalletroDesKey(String imei) {
		final String desKey = MD5Util.encrypt(imei).substring(0, 8);
		DesUtil desUtil = new DesUtil();
		desUtil.setKey(desKey);
		return desUtil;
	}

	protected JSONObject connectGateway(String gwID, String gwPwd, RegisterInfo registerInfo) {
		if (null == registerInfo)
			throw new IllegalArgumentException("注册信息不可以为空");
		JSONObject jsonObj = new JSONObject();
		try {
			JSONObject gwJsonObj = new JSONObject();
			gwJsonObj.put("gwID", gwID);
			gwJsonObj.put("gwPwd", gwPwd);
			JSONArray gwJsonArr = new JSONArray();
			gwJsonArr.add(gwJsonObj);
			jsonObj.put("data", gwJsonArr);
			jsonObj.put("cmd", "03");
			jsonObj.put("appID", registerInfo.getAppID());
			jsonObj.put("appType", registerInfo.getAppType());
			jsonObj.put("appVer", registerInfo.getAppVersion());
			if (!StringUtil.isNullOrEmpty(registerInfo.getSdkToken())) {
				jsonObj.put("sdkToken", registerInfo.getSdkToken());
			}
			jsonObj.put("imeiId", registerInfo.getDeviceId());
			jsonObj.put("imsiId", registerInfo.getSimId());
			jsonObj.put("netType", registerInfo.getNetType());
			jsonObj.put("simSerialNo", registerInfo.getSimSerialNo());
			jsonObj.put("simCountryIso", registerInfo.getSimCountryIso());
			jsonObj.put("simOperatorName", registerInfo.getSimOperatorName());
			jsonObj.put("phoneType", registerInfo.getPhoneType());
			jsonObj.put("phoneOS", registerInfo.getPhoneOS());
			jsonObj.put("lang", registerInfo.getLang());
		} catch (JSONException e) {
			Logger.error(e);
		}
		Packet packet = new Packet("ACTION_WRITE", jsonObj);
		// Tags the request with the gateway ID as its connection ID.
		packet.setConnectionID(gwID);
		Packet result = sendPacketCallBack(packet);
		return result != null ? result.getJsonObject() : null;
	}

	/**
	 * Fires the connection disconnected event.
	 */
	@Override
	public void fireDisconnected(int result) {
		close();// 发现网络异常，就主动断开连接
		stopSendHeartMsg();
		super.fireDisconnected(result);
	}

	protected void initConnect() throws IOException {
		// Runs only when there is no socket, so a call after close opens a new one; the connect
		// attempt times out after 3000 ms.
		if (!isConnected() && null == socket) {
			Logger.debug("connect host:" + currentHost + ";port:" + currentPort);
			socket = new Socket();
			SocketAddress remoteAddr = new InetSocketAddress(currentHost, currentPort);
			socket.connect(remoteAddr, SOCKET_CONNECT_TIMEOUT);
			// 设置读取超时
			socket.setSoTimeout(SOCKET_SO_TIMEOUT);
			// From here any read that sees no data for SOCKET_SO_TIMEOUT ms throws in the reader
			// thread, which fires disconnect code 2; the threads start only once the socket is
			// connected.
			readerThread = new ReaderThread(socket, this);
			writerThread = new WriterThread(socket, this);
			readerThread.startup();
			writerThread.startup();
		}
	}

	/** 定时发送心跳包，长时间未收到消息则断开连接 */
	private Runnable heatHeartRunnbale = new Runnable() {

		@Override
		public void run() {
			Logger.debug("check heatHeart");
			if (isConnected()) {
				sendHeartMsg();
				// 最后一次收到消息的时间过久，判定连接已断开
				if (new Date().getTime() - getLastTimeStampWhenRevMsg() > SOCKET_SO_TIMEOUT) {
					// Example: the last message at time t and this check at t + 181000 ms gives
					// 181000 > 180500, so disconnect code 5 fires.
					fireDisconnected(5);
				}
			}

		}
	};

	protected void startSendHeartMsg() {
		// Runs at once, then every HEAT_HEART_TIME ms on TaskExecutor until stopSendHeartMsg
		// removes the same Runnable.
		TaskExecutor.getInstance().addScheduled(heatHeartRunnbale, 0, HEAT_HEART_TIME, TimeUnit.MILLISECONDS);
	}

	protected void stopSendHeartMsg() {
		try {
			TaskExecutor.getInstance().removeScheduled(heatHeartRunnbale);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	protected JSONObject sendHeartMsg() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "00");
		} catch (JSONException e) {
			Logger.error(e);
		}
		Packet packet = new Packet("ACTION_WRITE", jsonObj);
		Packet result = sendPacketCallBack(packet);
		return result != null ? result.getJsonObject() : null;
	}

	@Override
	public int login(Configuration configuration) {
		int bindResult;
		final String gwID = configuration.getString("KEY_GATEWAY_ID");
		final String password = configuration.getString("KEY_GATEWAY_PASSWORD");
		// All four checks throw before any network traffic.
		if (null == registerInfo) {
			throw new UnsupportedOperationException("注册信息是必须的");
		}
		if (StringUtil.isNullOrEmpty(registerInfo.getDeviceId())) {
			throw new UnsupportedOperationException("设备imei是必须的");
		}
		if (StringUtil.isNullOrEmpty(gwID)) {
			throw new UnsupportedOperationException("网关ID是必须的");
		}
		if (StringUtil.isNullOrEmpty(password)) {
			throw new UnsupportedOperationException("网关密码是必须的");
		}
		JSONObject gatewayResult = connectGateway(gwID, password, registerInfo);
		if (null != gatewayResult) {
			GatewayInfo gwInfo = new GatewayInfo(gatewayResult);
			configuration.put("KEY_GATEWAYINFO", gwInfo);
			// 网关返回的结果码
			bindResult = StringUtil.toInteger(gwInfo.getData());
			// gwSerIP on the stored GatewayInfo is set to the current host; result code 14 also
			// records the reply's gwSerIP under KEY_OTHER_IP. The heartbeat then starts on any
			// reply, whatever the code.
			gwInfo.setGwSerIP(currentHost);
			if (14 == bindResult) {
				// 记录返回的网关服务器地址
				String otherHost = gatewayResult.getString("gwSerIP");
				configuration.put("KEY_OTHER_IP", otherHost);
			}
			// 开始心跳包
			startSendHeartMsg();
		} else {
			// -1 means the gateway request got no reply, and no heartbeat starts.
			bindResult = -1;
		}
		return bindResult;

	}

	@Override
	public String getAppID() {
		// Requires setRegisterInfo to have been called.
		return registerInfo.getAppID();
	}

}
