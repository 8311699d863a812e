/*
 * Packs a fixed set of header fields into a little-endian byte array and appends a data block to
 * form one datagram payload. Setters store the fields, and setAlen and setSlen also recompute
 * tlen. getHead writes every field into the head array. getSendPacket joins that array with the
 * first dataLength bytes of data, so getHead must run before getSendPacket.
 */
package com.talleto.pricloud.uhomeusers.videotalk;

import java.io.Serializable;

public class UDPPacketHead implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int headLength = 28;
	private byte[] head = new byte[headLength];//头部
	private int dataLength = 512;
	private byte[] data = new byte[dataLength];//数据
	private int packet_cnt = 1;//共计报文序号
	private short packet_size = 512;//本报文以后的数据部分长度
	private short packet_idx = 0;//当前大报文序列号，基数0
	private short alen = 0;//辅助数据长度
	private short atype = 0;//辅助数据类型
	private short tlen = 28;//整个报文长度
	private short dead = 0;//保留长度
	private int seq = 0;//报文序列号
	private short slen = 0;//发送者标识长度
	private int vtype = 1;//版本号
	private int checksum = 0;//校验和
	
	public int getPacket_cnt() {
		return packet_cnt;
	}
	public void setPacket_cnt(int packetCnt) {
		packet_cnt = packetCnt;
	}
	public short getPacket_size() {
		return packet_size;
	}
	public void setPacket_size(short packetSize) {
		packet_size = packetSize;
	}
	public short getPacket_idx() {
		return packet_idx;
	}
	public void setPacket_idx(short packetIdx) {
		packet_idx = packetIdx;
	}
	public short getAlen() {
		return alen;
	}
	public void setAlen(short alen) {
		this.alen = alen;
		// tlen holds the total length: 28 header bytes plus the auxiliary and sender-id lengths.
		// For example, alen 10 and slen 6 give 44. The short cast wraps any sum above 32767.
		this.tlen = (short)(this.alen + 28 + this.slen);
	}
	public short getAtype() {
		return atype;
	}
	public void setAtype(short atype) {
		this.atype = atype;
	}
	public short getTlen() {
		return tlen;
	}
	public short getDead() {
		return dead;
	}
	public void setDead(short dead) {
		this.dead = dead;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public short getSlen() {
		return slen;
	}
	public void setSlen(short slen) {
		this.slen = slen;
		this.tlen = (short)(this.alen + 28 + this.slen);
	}
	public int getVtype() {
		return vtype;
	}
	public void setVtype(int vtype) {
		this.vtype = vtype;
	}
	public int getChecksum() {
		return checksum;
	}
	public void setChecksum(int checksum) {
		this.checksum = checksum;
	}
	public int getDataLength() {
		return this.dataLength;
	}
	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}
	public byte[] getData(){
		return this.data;
	}
	public void setData(byte[] data){
		// The caller's array itself is kept, so later changes by the caller show up in the packet.
		// It must hold at least dataLength bytes for getSendPacket.
		this.data = new byte[this.dataLength];
		this.data = data;
	}
	public int getHeadLength() {
		return headLength;
	}
	public void setHeadLength(int headlength){
		this.headLength = headlength;
	}
	public byte[] getHead(){
		this.head = new byte[this.headLength];
		
		// Each field is written low byte first, at an offset counted back from headLength. With
		// the default of 28, packet_cnt fills bytes 0–3 and packet_size fills 4–5, and so on up to
		// checksum at 24–27. A headLength below 28 gives a negative index and throws. A larger one
		// leaves the leading bytes zero.
		this.head[headLength - 25] = (byte) ((this.packet_cnt >> 24) & 0xff);
		this.head[headLength - 26] = (byte) ((this.packet_cnt >> 16) & 0xff);
		this.head[headLength - 27] = (byte) ((this.packet_cnt >> 8) & 0xff);
		this.head[headLength - 28] = (byte) ((this.packet_cnt) & 0xff);

		this.head[headLength - 23] = (byte) ((this.packet_size >> 8) & 0xff);
		this.head[headLength - 24] = (byte) ((this.packet_size) & 0xff);

		this.head[headLength - 21] = (byte) ((this.packet_idx >> 8) & 0xff);
		this.head[headLength - 22] = (byte) ((this.packet_idx) & 0xff);

		this.head[headLength - 19] = (byte) ((this.alen >> 8) & 0xff);
		this.head[headLength - 20] = (byte) ((this.alen) & 0xff);

		this.head[headLength - 17] = (byte) ((this.atype >> 8) & 0xff);
		this.head[headLength - 18] = (byte) ((this.atype) & 0xff);

		this.head[headLength - 15] = (byte) ((this.tlen >> 8) & 0xff);
		this.head[headLength - 16] = (byte) ((this.tlen) & 0xff);

		this.head[headLength - 13] = (byte) ((this.dead >> 8) & 0xff);
		this.head[headLength - 14] = (byte) ((this.dead) & 0xff);

		this.head[headLength - 9] = (byte) ((this.seq >> 24) & 0xff);
		this.head[headLength - 10] = (byte) ((this.seq >> 16) & 0xff);
		this.head[headLength - 11] = (byte) ((this.seq >> 8) & 0xff);
		this.head[headLength - 12] = (byte) ((this.seq) & 0xff);

		this.head[headLength - 7] = (byte) ((this.slen >> 8) & 0xff);
		this.head[headLength - 8] = (byte) ((this.slen) & 0xff);

		// Only the low 16 bits of the int vtype go into bytes 22–23.
		this.head[headLength - 5] = (byte) ((this.vtype >> 8) & 0xff);
		this.head[headLength - 6] = (byte) ((this.vtype) & 0xff);

		this.head[headLength - 1] = (byte) ((this.checksum >> 24) & 0xff);
		this.head[headLength - 2] = (byte) ((this.checksum >> 16) & 0xff);
		this.head[headLength - 3] = (byte) ((this.checksum >> 8) & 0xff);
		this.head[headLength - 4] = (byte) ((this.checksum) & 0xff);
		
		return this.head;
	}
	
	public byte[] getSendPacket() {
		byte sendPacked[] = new byte[headLength + dataLength];
		// This copies the head array as getHead last built it. Call getHead after any field
		// change, or the packet carries the earlier header, which is all zeros if getHead was
		// never called.
		System.arraycopy(head, 0, sendPacked, 0, headLength);
		System.arraycopy(data, 0, sendPacked, headLength, dataLength);
		return sendPacked;
	}
	
}
