/*
 * Queries Android connectivity services and the device's network interfaces on every call, caching
 * nothing. It reports Wi-Fi and active-network state, validates IPv4 text, tells whether an
 * address is one of this device's own or shares a classful subnet with one, and makes a random
 * two-digit hex string. getNetworkState is what ExtensionRegisterThread polls before each send.
 */
package com.talleto.smarthome.ui.udp.until;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talleto.pricloud.uhomeusers.util.ByteConvert;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetUtil {
	public static final String TAG = "NetUtil";
	/**
	 * 检查WiFi是否连接
	 * @param context
	 * @return
	 */

	public static boolean   checkWifiConnection(Context context) {
		ConnectivityManager conn     = null;
		NetworkInfo         netInfo  = null;
		NetworkInfo.State   wifiState= null;
		boolean             result   = false;
		conn    = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		wifiState   = netInfo.getState();
		// Any state other than DISCONNECTED counts as connected, including CONNECTING and UNKNOWN.
		if( wifiState != NetworkInfo.State.DISCONNECTED ) {
			result = true;
		}
		return result;
	}
	
	/**
	 * 获取本机MAC地址
	 * @param context
	 * @return
	 */
	public static String getLocalMacAddress(Context context) {
	      WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	      WifiInfo info = wifi.getConnectionInfo();
	      return info.getMacAddress();
	}
	
	/**
	 * 判断IP地址是否合法
	 * @param IP
	 * @return
	 */
	public static boolean checkIPFormat(String IP) {
		boolean value = false;
		String format = "^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
				"(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$";
		// Null or empty input returns false without compiling the pattern.
		if (IP != null && !"".equals(IP)) {
			Pattern pa = Pattern.compile(format);
			Matcher ma = pa.matcher(IP);
			value = ma.matches();
		}
		return value;
	}
	
	/**
	 * 判断是否为本机IP
	 * @param ip 将被检测的IP
	 * @return
	 */
	public static boolean checkLocalAddress(String ip) {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
			    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
			    	InetAddress inetAddress = enumIpAddr.nextElement();
			        // Compares the text form against every address of every interface; a null ip
			        // throws inside the try and ends as false.
			        if (ip.equals(inetAddress.getHostAddress().toString())) {
			            return true;
			        }
			    }
			}
		} catch (Exception ex) {
            ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 判断目标IP是否与本机某个地址处于同一子网
	 * @param ipAddr
	 * @return
	 */
	public static boolean checkTargetIp(InetAddress ipAddr) {
		try {
			byte [] addrArray= ipAddr.getAddress(); 
			int ipHead = addrArray[0]&0xFF;
			int subnetMask = 0;
			//按IP地址类别确定子网掩码
			if (ipHead >= 1 && ipHead <= 126) {
				// Class A (1–126) gets one byte of mask, class B (128–191) two bytes and class C
				// (192–223) three bytes.
				subnetMask = 255; 
			} else if (ipHead >= 128 && ipHead <= 191){
				subnetMask = 255;
				subnetMask |= 0xff<<8;
			} else if (ipHead >= 192 && ipHead <= 223 ){
				subnetMask = 255; 
				subnetMask |= 0xff<<8;
				subnetMask |= 0xff<<16;
			} else if (ipHead == 127) {
				subnetMask = 127;
				subnetMask |= 0x01<<24;
			} else {
				// A first octet of 0 or 224–255 matches no class here, so the target is never
				// reported as local.
				return false;
			}
			
			
			// The same mask is applied to the target and to each local address, and the first
			// local address whose masked value matches returns true. Which address bytes the mask
			// covers depends on the byte order of ByteConvert.getInt.
			int ipNum = ByteConvert.getInt(addrArray);
			int maskResult = ipNum&subnetMask;
			//检测子网是否相同
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
		        	int ipMask = ByteConvert.getInt(inetAddress.getAddress());
		        	int tempResult = ipMask&subnetMask;
		        	if(tempResult == maskResult) {
		        		return true;
		        	}
				}
			}
		} catch (Exception ex) {
            ex.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * 判断是否为本机IP
	 * @param addr 将被检测的IP
	 * @return
	 */
	public static boolean checkLocalAddress(InetAddress addr) {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
			    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
			    	InetAddress inetAddress = enumIpAddr.nextElement();
			        // InetAddress.equals compares address bytes, not host names.
			        if (addr.equals(inetAddress)) {
			            return true;
			        }
			    }
			}
		} catch (Exception ex) {
            ex.printStackTrace();
		}
		return false;
	}
	
	public static String macByte(){
        // Only the low 8 bits of the random value are kept, giving 0–255 as two lowercase hex
        // digits: 5 gives "05".
        int i = new Random().nextInt(32767);
        String x=Integer.toHexString(i & 0xff);
        if (x.length()==1) {x="0"+x;}
        return x;  
    }
    
	public static int getNetworkState(Context context){ 
    	ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
    	NetworkInfo activeInfo = connMgr.getActiveNetworkInfo(); 
    	if(activeInfo != null && activeInfo.isConnected()){ 
        	// Returns the ConnectivityManager type of the active network, or -1 when no network is
        	// connected.
        	return activeInfo.getType(); 
    	}else{ 
        	return -1; 
    	} 
	}

	public static boolean checkNetwork(Context context) {
		boolean flag = false;
		
		ConnectivityManager cwjManager = (ConnectivityManager) (context.getApplicationContext()).getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
			// Tests isAvailable rather than the isConnected test in getNetworkState, so the two
			// methods can disagree.
			if (networkinfo != null && networkinfo.isAvailable())
				flag = true;
		}
			
		return flag;
	}
}
