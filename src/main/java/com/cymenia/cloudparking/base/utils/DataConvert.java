/*
 * Static helpers convert Java short, int and long values to and from raw byte arrays in both byte
 * orders, and decode a byte range as GBK text. In the little-endian methods the least significant
 * byte sits at the lowest index, and in the big-endian ones it sits at the highest. Readers index
 * the array directly without checking its length, so an array that is too short throws
 * ArrayIndexOutOfBoundsException.
 */
package com.cymenia.cloudparking.base.utils;

import java.io.UnsupportedEncodingException;

public class DataConvert {

    public final static String DEFAULT_CHARSET = "GBK";

    /** 2个8位字节数字合并方法 **/

    // 方法1
    public static final short getShort(byte b1, byte b0) {
        // b1 becomes the high byte and b0 the low one, so getShort(0x12, 0x34) returns 0x1234.
        // Masking with 0xff stops a negative byte from sign-extending into the upper bits.
        byte[] xByte = {b0, b1};
        return (short) (((xByte[1] & 0xff) << 8) | (xByte[0] & 0xff));
    }

    // 方法2
    public static final short byteArrayToShort(byte[] b) {
        // Little-endian: b[0] is the low byte, so {0x34, 0x12} gives 0x1234.
        return (short) (((b[1] & 0xff) << 8) | (b[0] & 0xff));
    }

    // 方法3
    public static byte[] shortToByteArray(short s) {
        byte[] shortBuf = new byte[2];
        byte[] intBuf = new byte[2];

        // intBuf is filled high byte first, and the two loops below swap it, so 0x1234 returns
        // {0x34, 0x12}, the order byteArrayToShort reads.
        for(int i = 0; i < 2; i++) {
            int offset = (intBuf.length - 1 - i) * 8;
            intBuf[i] = (byte) ((s >>> offset) & 0xFF);
        }

        for(int i = 0; i < intBuf.length; i++) shortBuf[0] = intBuf[1];
        for(int i = 0; i < intBuf.length; i++) shortBuf[1] = intBuf[0];

        return shortBuf;
    }

    /** 4个8位字节数字合并方法 **/

    // 方法1（小端）
    public static final int getInt(byte[] b, int lastindex) {
        // Reads the four bytes ending at lastindex, which must be at least 3, with b[lastindex] as
        // the most significant; {0x78, 0x56, 0x34, 0x12} with lastindex 3 gives 0x12345678.
        return ((b[lastindex] & 0xff) << 24) |
                ((b[lastindex - 1] & 0xff) << 16) |
                ((b[lastindex - 2] & 0xff) << 8) |
                ((b[lastindex - 3]) & 0xff);
    }

    // 方法1（大端）
    public static int getIntBigEndian(byte[] b, int startindex) {
        return ((b[startindex] & 0xff) << 24) |
                ((b[startindex + 1] & 0xff) << 16) |
                ((b[startindex + 2] & 0xff) << 8) |
                ((b[startindex + 3]) & 0xff);
    }

    // 方法2（小端）
    public static final int byteArrayToInt(byte[] b) {
        return ((b[3] & 0xff) << 24) | ((b[2] & 0xff) << 16) | ((b[1] & 0xff) << 8) | (b[0] & 0xff);
    }

    // 方法3（小端）
    public static byte[] intToByteArray(int a) {
        byte[] intBuf = new byte[4];

        for(int i = 0; i < 4; i++) {
            int offset = (intBuf.length - 1 - i) * 8;
            // The first pass uses offset 24 and writes index 3, so the high byte lands last:
            // 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
            intBuf[3 - i] = (byte) ((a >>> offset) & 0xFF);
        }

        return intBuf;
    }

    // 方法3（大端）
    public static byte[] intToByteArrayB(int a) {
        byte[] b = new byte[4];     //每个int 为4个byte(一个int是32位 一个byte是8位)

        for (int i = 0; i < b.length; i++) {
            int offset = (b.length - 1 - i) * 8;
            b[i] = (byte) ((a >>> offset) & 0xFF);
        }

        return b;
    }

    /** 8个8位字节数字合并方法 **/

    public static long byteArrayToLong(byte[] b) {
        // Masking with 0xffL widens each byte to long before the shift, because an int shifted by
        // 32 or more would wrap.
        return  (b[0] & 0xffL) |
                (b[1] & 0xffL) << 8 |
                (b[2] & 0xffL) << 16 |
                (b[3] & 0xffL) << 24 |
                (b[4] & 0xffL) << 32 |
                (b[5] & 0xffL) << 40 |
                (b[6] & 0xffL) << 48 |
                (b[7] & 0xffL) << 56;
    }

    public static long byteArrayToLongBig(byte[] b) {
        return  (b[7] & 0xffL) |
                (b[6] & 0xffL) << 8 |
                (b[5] & 0xffL) << 16 |
                (b[4] & 0xffL) << 24 |
                (b[3] & 0xffL) << 32 |
                (b[2] & 0xffL) << 40 |
                (b[1] & 0xffL) << 48 |
                (b[0] & 0xffL) << 56;
    }

    public static  byte[] longToByteArray(long value)
    {
        byte[] b=new byte[8];
        // Each pass takes the current low byte, so the output is little-endian. The sign bits that
        // the arithmetic shift brings in never reach a stored byte within eight passes.
        for (int i=0;i<b.length;i++)
        {
            b[i]=new Long(value&0xff).byteValue();		//通过8和255进行与操作，截取一个value最后的一个字节。
            value=value>>8;								//将value向右边移动8位。把刚才已经赋值的8位给移除掉。
        }
        return b;
    }

    public static byte[] longToByteArrayBig(long value) {
        byte[] b = new byte[8];

        for(int i = 0; i < b.length; i++) {
            int offset = (b.length - 1 - i) * 8;
            b[i] = (byte) ((value >>> offset) & 0xFF);
        }

        return b;
    }

    /**
     * 将byte转成String字符串
     *
     * @param b
     * @return
     */
    public static String byteToString(byte[] b, int itemIndex, int items) {
        byte[] str = new byte[items];
        // Copies items bytes starting at itemIndex, and a range past the end of the array throws.
        // trim drops characters at or below space at both ends, such as NUL padding.
        System.arraycopy(b, itemIndex, str, 0, items);
        String res = "";
        try {
            res = new String(str, DEFAULT_CHARSET).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * byte转无符号int
     *
     * @param row
     */
    public static int byte2ToInt(byte[] row) {
        int value = 0;
        int b = 0;
        // Big-endian over the whole array: {0x01, 0xFF} gives 511 and an empty array gives 0.
        // Beyond four bytes, the earlier bytes are shifted out of the int.
        for (int i = 0; i < row.length; i++) {
            value = value << 8;
            b = (int) row[i] & 0xff;
            value = value | b;
        }
        return value;
    }

}
