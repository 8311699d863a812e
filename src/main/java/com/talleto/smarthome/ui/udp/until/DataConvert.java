/*
 * Converts between Java numbers and byte arrays, mostly low byte first, and extracts GBK text from
 * received byte arrays. No method checks array lengths, so a too-short array or an out-of-range
 * index throws ArrayIndexOutOfBoundsException.
 */
package com.talleto.smarthome.ui.udp.until;

import java.io.UnsupportedEncodingException;

/**
 * 该类主要对数据进行处理，如转换为字符串，转换为整型等
 */
public class DataConvert {
	/**
	 * 生成短整型
	 * @param high 字节
	 * @param low 字节
	 * @return java short 字节
	 */
	public final static short getShort(byte high, byte low) {
	    byte[] c = new byte[2];
	    c[0] = low;
	    c[1] = high;
	    // Masking with 0xff stops sign extension: high 0x12 and low 0x34 give 0x1234, and low 0x80
	    // stays 0x0080.
	    return (short)((c[1] & 0xff) << 8 | c[0] & 0xff);
	}
	
	/**
	 * 生成短整型
	 * @param b byte数组，低字节在前
	 * @return java short 字节
	 */
	public final static short byteArrayToShort(byte[] b) {
		return (short)((b[1] &0xff)<<8 | b[0]&0xff);
	}
	
	/**
	 * 将一个short转成byte[]
	 * @param s
	 * @return
	 */
	public static byte[] shortToByteArray(short s) {
		byte[] shortBuf = new byte[2];
		byte[] temp = new byte[2];
		for (int i = 0; i < temp.length; i++) {
			// 由高位开始向右移位并进行与运算，正好可以得到每一位，也可以说是每一个字节，有关于与运算，只有1&1才能为1否则都是0
			int offset = (temp.length - 1 - i) * 8;
			temp[i] = (byte) ((s >>> offset) & 0xFF);
		}
		// 将byte高字节在前低字节在后换为低字节在前高字节在后
		shortBuf[0] = temp[1];
		shortBuf[1] = temp[0];
		return shortBuf;
	}
	
	/**
	 * 生成整型，index处为最高字节，向前依次为较低字节
	 * @param a byte数组
	 * @param index 最高字节所在位置
	 * @return java int
	 */
	public final static int getInt(byte[] a,int index)
	{
		// Reads a[index-3..index] with a[index] as the top byte, so index must be at least 3:
		// {04,03,02,01} with index 3 gives 0x01020304.
		return (((a[index]) &0xff)<<24)|
	       (((a[index-1]) &0xff)<<16)|
	       (((a[index-2]) &0xff)<<8)|
	       ((a[index-3])&0xff);
	}
	
	public static int getIntBigEndian(byte[] a, int index)
	{
		// Big-endian counterpart: a[index] is the top byte and the next three bytes follow it.
		return (((a[index]) & 0xff) << 24)|
		       (((a[index + 1]) & 0xff) << 16)|
		       (((a[index + 2]) & 0xff) << 8)|
		       ((a[index + 3])& 0xff);
    }
	
	/**
	 * 字节数组转换成int
	 * @param b
	 * @return
	 */
	public final static int byteArrayToInt(byte[] b) {
		return (((b[3]) & 0xff) << 24)
				| (((b[2]) & 0xff) << 16)
				| (((b[1]) & 0xff) << 8)
				| ((b[0]) & 0xff);
	}
	
	/**
	 * 将一个int转成byte[]
	 * @param value
	 * @return
	 */
	public static byte[] intToByteArray(int value) { 
		int offset;
		int b3;
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
		  offset = (b.length - 1 - i) * 8;
		  b3 = (value >>> offset) & 0xFF;
		  // The top byte (offset 24, at i = 0) lands in b[3], giving low byte first, which is the
		  // layout byteArrayToInt reads back.
		  b[3 - i] = (byte)b3;
		}
		return b;
	} 
	
	/**
	 * 将一个八字节的byte[]转成long
	 * @param b
	 * @return
	 */
	public static long byteArrayToLong(byte[] b) {
		// Each byte is widened to long before shifting, so shifts up to 56 bits keep all eight
		// bytes.
		long s0 = b[0] & 0xff;// 最低位
		long s1 = b[1] & 0xff;
		long s2 = b[2] & 0xff;
		long s3 = b[3] & 0xff;
		long s4 = b[4] & 0xff;
		long s5 = b[5] & 0xff;
		long s6 = b[6] & 0xff;
		long s7 = b[7] & 0xff; // 最高位
		return s0 | (s1 << 8) | (s2 << 16) | (s3 << 24) | (s4 << 32) | (s5 << 40) | (s6 << 48) | (s7 << 56);
	}

	/**
	 * 将一个long转成8字节的byte[]
	 * @param number
	 * @return
	 */
	public static byte[] longToByteArray(long number) {
		byte[] b = new byte[8];
		for (int i = 0; i < b.length; i++) {
			b[i] = new Long(number & 0xFF).byteValue();
			number = number >> 8;
		}
		return b;
	}
	
	public static String byteToString(byte[] b, int index, int length) {
		String data;
		byte[] strByte = new byte[length];

		System.arraycopy(b, index, strByte, 0, length);
		try {
			// trim drops leading and trailing characters up to space, NUL included, so a
			// zero-padded fixed field like the one appendString writes yields just the text; an
			// encoding failure yields "".
			data = new String(strByte, "gbk").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			data = "";
		}
		return data;
	}
}
