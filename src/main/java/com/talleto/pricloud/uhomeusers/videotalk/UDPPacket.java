/*
 * Holds one outgoing UDP datagram with the time it was created, a type label, and counters of how
 * many sends were made and how many are allowed.
 */
package com.talleto.pricloud.uhomeusers.videotalk;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

public class UDPPacket {
	
	public DatagramPacket packet = null;//报文内容
	public Date sendDate = null;//发送时间
	public String packetType = "";//报文类型
	public int sendTimes = 0;//已经发送次数
	public int totalTimes = 0;//报文总的发送次数
	
	public UDPPacket(String host_ip,int port,int TotalTimes,byte[] buf) throws UnknownHostException{
		// getByName resolves the host string and throws UnknownHostException if it cannot; all of
		// buf is sent.
		packet = new DatagramPacket(buf,buf.length,InetAddress.getByName(host_ip), port);
		sendDate = new Date();
		packetType = "ELEC";
		totalTimes = TotalTimes;
	}
	
	public UDPPacket(DatagramPacket pkt,Date sdate,String ptype,int ttimes){
		packet = pkt;
		sendDate = sdate;
		packetType = ptype;
		totalTimes = ttimes;
	}
}
