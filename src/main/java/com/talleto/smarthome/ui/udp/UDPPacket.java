/*
 * Pairs a DatagramPacket with its send time, a type label, and counters for the sends made and
 * allowed. The constructor that takes a string address resolves the host, labels the packet ELEC
 * and sets sendDate to the moment of construction.
 */
package com.talleto.smarthome.ui.udp;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * 消息的DATAGRAMPACKET
 */
public class UDPPacket {
	public DatagramPacket packet = null;
	
	public Date sendDate = null;
	
	public String packetType = "";
	
	//当前发送次数，和总发送次数
	public int sendTimes = 0;
	public int totalTimes = 0;
	
	public UDPPacket(String ip, int port, int times, byte[] data) throws UnknownHostException {
		// InetAddress.getByName may do a DNS lookup for a host name, and it throws
		// UnknownHostException when the name cannot be resolved.
		this.packet = new DatagramPacket(data, data.length, InetAddress.getByName(ip), port);
		this.sendDate = new Date();
		this.packetType = "ELEC";
		this.totalTimes = times;
	}
	
	public UDPPacket(DatagramPacket packet, Date sendDate, String packetType, int times) {
		this.packet = packet;
		this.sendDate = sendDate;
		this.packetType = packetType;
		this.totalTimes = times;
	}
}
