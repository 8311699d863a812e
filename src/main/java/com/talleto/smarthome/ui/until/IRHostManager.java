package com.talleto.smarthome.ui.until;

import android.content.Context;

import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.entity.IrRedInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 红外主机管理: the gateways found on the LAN (answers to the UDP search) and those of the cloud
 * equipment list.
 */
public class IRHostManager {
	/** 局域网内搜索到的主机 */
	public static List<Infrared> udpInfrareds = new ArrayList<Infrared>();
	/** 云端设备列表中的主机 */
	private List<Infrared> webInfrareds = new ArrayList<Infrared>();

	public IRHostManager(Context context) {
		EventBus.getDefault().register(this);
	}

	/**
	 * 搜索回包: type TP_DEVCHECK, cmd 1 at 12, device type at 16 (8 = infrared gateway), name
	 * (16 bytes) at 36, gateway ID (24 bytes) at 104; the sender is the gateway.
	 */
	public void onEventMainThread(ReceiveData recData) {
		byte[] buff = recData.getData();
		if (buff.length < 128 || ByteConvert.getInt(buff, 8) != PackType.TP_DEVCHECK.getValue()
				|| ByteConvert.getInt(buff, 12) != 1 || ByteConvert.getInt(buff, 16) != 8) {
			return;
		}
		Infrared info = new Infrared();
		info.setGatewayName(new String(buff, 36, 16, Charset.forName("GBK")).trim());
		info.setGatewayID(new String(buff, 104, 24).trim());
		info.setGatewayIP(recData.getAddress().getHostAddress());
		info.setPort(recData.getPort());
		Configs.port = recData.getPort();
		addUDPList(info);
	}

	public void addUDPList(Infrared infrared) {
		if (!udpInfrareds.contains(infrared)) {
			udpInfrareds.add(infrared);
		}
	}

	/** The gateway's password (EquipmentPWD) is sent to it once the user opens that gateway. */
	public void addWEBList(Infrared infrared) {
		webInfrareds.remove(infrared);
		webInfrareds.add(infrared);
	}

	public boolean isInWEBList(Infrared infrared) {
		return webInfrareds.contains(infrared);
	}

	public boolean isInLocList(String gatewayID) {
		return findInfrared(gatewayID) != null;
	}

	/** The LAN entry of the gateway (its IP from the search answer), or null. */
	public Infrared findInfrared(String gatewayID) {
		for (Infrared infrared : udpInfrareds) {
			if (infrared.getGatewayID().equals(gatewayID)) {
				return infrared;
			}
		}
		return null;
	}

	/**
	 * Forgets the learned keys of remote remoteNo (1 空调, 2 电视, 3 机顶盒, 4 DVD, 5 自定义1,
	 * 6 自定义2) after the gateway cleared them.
	 */
	public void clearKey(int remoteNo) {
		List<IrRedInfo> keys;
		switch (remoteNo) {
		case 1: keys = Configs.airRedInfos; break;
		case 2: keys = Configs.tvRedInfos; break;
		case 3: keys = Configs.topBoxRedInfos; break;
		case 4: keys = Configs.dvdRedInfos; break;
		case 5: keys = Configs.com1RedInfos; break;
		case 6: keys = Configs.com2RedInfos; break;
		default: return;
		}
		for (IrRedInfo key : keys) {
			Configs.keyState.remove(Integer.valueOf(key.getIrID()));
			for (Infrared infrared : udpInfrareds) {
				infrared.getKeyState().remove(Integer.valueOf(key.getIrID()));
			}
		}
		keys.clear();
	}
}
