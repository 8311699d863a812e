/*
 * Builds a binary packet by appending fields into one fixed 2048-byte array. mCount marks how many
 * bytes are written and where the next append starts. Every append path ends in appendBytes0,
 * which writes all of its bytes or none and returns false once the array would overflow. setInt
 * and setByte overwrite bytes only inside the range already written, and getBuffer and getHexDump
 * read back the first mCount bytes. mCount never decreases, so one instance builds one packet.
 */
package com.talleto.smarthome.ui.udp.until;

import com.talleto.pricloud.uhomeusers.util.ByteConvert;

import java.io.UnsupportedEncodingException;

/**
 * ClassToArray是一个实用类，可将字节、短整型、整型、长整型、浮点数及字符串等数据
 * 按低字节在前的顺序写入二进制缓存，并可取出已写入的二进制流
 */
public class ClassToArray {
	public static final byte SZ_BYTE 	= 1;
	public static final byte SZ_DOUBLE 	= 8;
	public static final byte SZ_Long = 8;
	public static final byte SZ_INT 	= 4;
	public static final byte SZ_SHORT 	= 2;

    
	/**
	 * Allocated once in the constructor with bufferSize bytes; positions at or past mCount have
	 * never been written, so they still hold zero.
	 */
	private byte[] buffer;
	private int bufferSize = 2048;
	/**
	 * Number of bytes written so far and the offset of the next append; it only ever increases.
	 */
	private int mCount;
	
    public byte[] getBuffer() {
        // Copies just the written prefix, so the result is exactly mCount long and later appends
        // do not change it.
        byte[] result = new byte[mCount];
        System.arraycopy(buffer, 0, result, 0, mCount);
    	return result;
    }

    public int length()
    {
        return mCount;
    }
	
	public ClassToArray() {
    	//缓存数据初始化
        buffer = new byte[bufferSize];
	}

	
	public boolean appendByte (byte data) {
    	boolean bRet = false;
    	
		byte[] byteBuf = new byte[1];
		byteBuf[0] = data;
		
		bRet = appendBytes0(byteBuf, 1);
		
		return bRet;
	}

	
	public boolean appendShort (short data) {
    	boolean bRet = false;
    	
    	byte[] shortBuf = new byte[2];
		// Shorts and ints are written low byte first: 0x1234 becomes 34 12, and 0x01020304 becomes
		// 04 03 02 01.
		shortBuf[0] = (byte)(data & 255);
		shortBuf[1] = (byte)(data>>>8&255);
    	bRet = appendBytes0(shortBuf, 2);
		
		return bRet;
	}

	
	public boolean appendInt (int data) {
    	boolean bRet = false;

		byte[] intBuf = new byte[4];
		intBuf[0] = (byte)(data & 255);
		intBuf[1] = (byte)(data>>>8&255);
		intBuf[2] = (byte)(data>>>16&255);
		intBuf[3] = (byte)(data>>>24&255);
    	bRet = appendBytes0(intBuf, 4);
		
		return bRet;
	}

	
	public boolean appendLong (long data) {
    	boolean bRet = false;

    	// Byte order and length come from ByteConvert.longToByte; appendBytes returns false if
    	// that call yields null.
    	byte[] longBuf = ByteConvert.longToByte(data);
    	bRet = appendBytes(longBuf);
    		
		return bRet;
	}

	
	public boolean appendFloat (float data) {
    	boolean bRet = false;

    	byte[] floatBuf = ByteConvert.floatToArray(data);
    	bRet = appendBytes0(floatBuf, 4);
    		
		return bRet;
	}

	
	public boolean appendDouble (double data) {
    	boolean bRet = false;

    	byte[] doubleBuf = ByteConvert.doubleToArray(data);
    	bRet = appendBytes0(doubleBuf, 8);
    		
		return bRet;
	}

	/**
	 * 在缓存的某一位置写入一个无符号int
	 */
	public boolean setInt (int Value, int Start) {
    	boolean bRet = false;
    	// The whole int must fit inside bytes already written: with mCount 10, Start may be at
    	// most 6; otherwise nothing changes and false is returned.
    	if (Start <= (mCount - 4))
    	{
			buffer[Start+0] = (byte)(Value & 255); 
			buffer[Start+1] = (byte)(Value>>>8&255); 
			buffer[Start+2] = (byte)(Value>>>16&255); 
			buffer[Start+3] = (byte)(Value>>>24&255); 

    		bRet = true;
    	}
    	
		return bRet;
	}
	
	/**
	 * 在缓存的某一位置写入一个字节
	 */
	public boolean setByte(byte Value, int Start) {
		boolean bRet = false;

    	if (Start <= (mCount - 1))
    	{
    		buffer[Start] = Value;
    		bRet = true;
    	}
    	
    	return bRet;
	}

	/**
	 * 在缓存中添加一个以GBK编码、以空字符结尾的字符串，
	 * Length大于0时，表示添加的字符串将占用一个长度为Length的定长缓冲区
	 */
	public boolean appendString (String string, int Length) {
		return appendString(string, true, Length);
	}

	/**
	 * 在缓存中添加一个以GBK编码、以空字符结尾的字符串，
	 * Length大于0时，表示添加的字符串将占用一个长度为Length的定长缓冲区
	 */
	public boolean appendString (String string, boolean isCString, int Length) {
		int L;
		boolean bRet = false;
    	
    	// A null or empty string appends nothing and returns false.
    	if (string != null && string.length() > 0)
		{
    		byte[] stringBuf;
			try {
				stringBuf = string.getBytes("GBK");
			
				if (stringBuf != null && stringBuf.length > 0) {
					// Fixed-width field: at most Length - 1 encoded bytes are kept, a zero
					// terminator follows, and mCount then skips the rest. For Length 8 and a
					// 3-byte string, 4 bytes are written and mCount moves 4 more, so the field
					// spans 8 bytes; a 10-byte string is cut to 7 bytes plus the terminator.
					if (Length > 0) {
						L = Length - 1; //留一个字节给字符串结束符
						if (stringBuf.length < L) L = stringBuf.length;
						
						if (appendBytes0(stringBuf, L)) {
							byte data = 0;
							bRet = appendByte(data);
						}
						
						// The skipped padding bytes were never written, so they are zero from the
						// array allocation.
						mCount += Length - (L + 1);
					} else {
						if (appendBytes0(stringBuf, stringBuf.length)) {
							byte data = 0;
							bRet = appendByte(data);
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return bRet;
	}

	/**
	 * 在缓存中添加一个二进制数据块
	 */
	public boolean appendBytes(byte[] bytes,int count) {
		boolean bRet = false;
    	
    	if (bytes != null)
    	{
    		if (appendBytes0(bytes, count)) bRet = true;
    	}
    	
		return bRet;
    }

	public boolean appendBytes(byte[] bytes) {
		boolean bRet = false;
    	
    	if (bytes != null)
    	{
    		if (appendBytes0(bytes, bytes.length)) bRet = true;
    	}
    	
		return bRet;
	}
	
	private boolean appendBytes0(byte[] bytes, int count) {
    	boolean bRet = false;

		// All-or-nothing: with mCount 2045, a 4-byte write needs 2049 > 2048 and is refused
		// without touching the buffer.
		if ((mCount + count) <= bufferSize) {
			System.arraycopy(bytes, 0, buffer, mCount, count);
			
			bRet = true;
			mCount += count;
		}

		return bRet;
	}
	
	public String getHexDump()
    {
        String dump = "";
        try
        {
            int dataLen = length();
            byte []buffer = getBuffer();
            for (int i = 0; i < dataLen; ++i)
            {
                // The shift sign-extends negative bytes, but the 0xf mask keeps only the high
                // nibble, so 0xFF prints as "ff"; digits are lowercase with no separators.
                dump += Character.forDigit((buffer[i] >> 4) & 0xf, 16);
                dump += Character.forDigit(buffer[i] & 0xf, 16);
            }
        }
        catch(Throwable t)
        {
            dump = "Throwable caught when dumping = "+t;
        }
        return dump;
    }
    
    
    /**
     * 将字节数组转换为16进制表示的字符串
     * @param in
     * @param delimiter
     * @return
     */
    public static String byteArrayToHexString(byte[] in, String delimiter) {

        String s = null;
        String pseudo[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "A", "B", "C", "D", "E", "F" };
 
        if (in != null && in.length > 0) {
 
            StringBuffer out = new StringBuffer(in.length * 2);
            byte ch;
            for (int i = 0; i < in.length; i++) {
                ch = (byte) (in[i] & 0xF0); // 取高四位
                ch = (byte) ((byte) (ch >>> 4) & 0x0F);// 右移四位并清除符号扩展的高位
                out.append(pseudo[ch]); // 转成16进制
                ch = (byte) (in[i] & 0x0F); // 清除高位
                out.append(pseudo[ch]); // 转成16进制
                
                // The delimiter follows every byte, the last one included: {0x1A, 0x2B} with ":"
                // gives "1A:2B:".
                if (delimiter != null && delimiter.length() > 0)
                    out.append(delimiter);
            }
 
            s = out.toString();
        }
 
        return s;
    }

}
