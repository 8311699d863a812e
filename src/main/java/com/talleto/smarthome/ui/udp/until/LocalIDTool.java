/*
 * Converts 8-byte local device IDs between byte arrays, "|"-separated decimal strings and hex
 * text. It also derives a MAC-style string by XOR-ing ID bytes 1–3 with bytes 4–6 after the fixed
 * prefix 00:09:c0. All methods are static and keep no state.
 */
package com.talleto.smarthome.ui.udp.until;

/**
 * 小区模块机ID(8字节)工具类;
 */
public class LocalIDTool
{
	private static final String TAG = LocalIDTool.class.getSimpleName();

	/**
	 * 小区模块机ID数组取MAC地址: <br>
	 * 取得MAC地址后规则：<br>
	 * 00:09:c0:【本地ID字节1 xor 本地ID字节4】 :
	 * 【本地ID字节2 xor 本地ID字节5】 : 【本地ID字节3 xor 本地ID字节6】<br>
	 * 
	 * @param arrayID
	 *            IDArray[0~7] [本地ID字节1~8]
	 * @return 返回对应MAC地址
	 */
	public static String getMACByIDArray(byte[] arrayID)
	{
		String ret = null;
		// Only an array of exactly 8 bytes is accepted; the parts are not zero-padded, so
		// {1,2,3,4,5,6,…} gives "00:09:c0:5:7:5".
		if (arrayID != null && arrayID.length == 8)
		{
			ret = "00:09:c0:";
			ret += Integer.toHexString((arrayID[0] ^ arrayID[3]) & 0xff) + ":";
			ret += Integer.toHexString((arrayID[1] ^ arrayID[4]) & 0xff) + ":";
			ret += Integer.toHexString((arrayID[2] ^ arrayID[5]) & 0xff);
		}

		return ret;
	}
	
	/**
	 * 小区模块机ID字符串取MAC地址: <br>
	 * 从第3个字符起每两位十进制数字取一个本地ID字节，共取6个字节<br>
	 * 取得MAC地址后规则：<br> 
	 * &nbsp;&nbsp;&nbsp;&nbsp;00:09:c0:【本地ID字节1 xor 本地ID字节4】 : 【本地ID字节2 xor 本地ID字节5】 : 【本地ID字节3 xor 本地ID字节6】<br>
	 * 
	 * @param id
	 *            小区模块机ID字符串
	 * @return 返回对应MAC地址
	 */
	public static String getMACByID(String id)
	{
		String ret = null;
		if (id != null && id.length() >= 14)
		{
	        int i;
	        byte[] arrayID = new byte[6];
	        int []iID = new int[6];
	        for (i = 0; i < arrayID.length; ++i)
	        {
	        	// Reads six two-digit decimal groups from characters 2–13: "00010203040506" gives
	        	// 1 to 6 and the same "00:09:c0:5:7:5"; a non-digit group throws
	        	// NumberFormatException.
	        	iID[i] = Byte.parseByte(id.substring(2 + i * 2, 2 + i * 2 + 2));
	        }
			
			ret = "00:09:c0:";
			ret += Integer.toHexString((iID[0] ^ iID[3]) & 0xff) + ":";
			ret += Integer.toHexString((iID[1] ^ iID[4]) & 0xff) + ":";
			ret += Integer.toHexString((iID[2] ^ iID[5]) & 0xff);
		}

		return ret;
	}

	/**
	 * 获取本地id数组字符串
	 * 
	 * @param IDArray
	 *            ID数组
	 * @return 以|分隔的本地ID数组字符串<br>
	 *         如1|2|3|4|5|6|7|8
	 */
	public static String getLocalIDArrayString(byte[] IDArray)
	{
		String array = null;
		if (IDArray != null && IDArray.length >= 8)
		{
			array = "";
			for (byte b : IDArray)
			{
				// Every byte is appended as signed decimal, so 0xFF shows as -1, and bytes past
				// the eighth are included too.
				array += b + "|";
			}
			
			if (array != null && array.length() > 1) {
				// Drops the trailing separator: {1..8} gives "1|2|3|4|5|6|7|8".
				array = array.substring(0, array.length() - 1);
			} else {
				array = null;
			}
		}

		return array;
	}
	

	/**
	 * @param: 8个字节的本地ID数组字符串（以|分隔）
	 * @return: 返回8个字节的byte数组
	 */
	public static byte[] getLocalIDArrayStr(String localIdStr) {
		byte[] retlocalID = null;
		try {
			if (localIdStr != null && localIdStr.length() > 0) {
				// 分割小区模块机ID号串(01|1|1|1|1|1|1|1)
				String[] splits = localIdStr.split("\\|");
				// Fewer than eight parts leaves the result null; extra parts are ignored.
				if (splits != null && splits.length >= 8) {
					retlocalID = new byte[8];
					for (int i=0;i<8;i++) {
						retlocalID[i] = Byte.parseByte(splits[i]);
					}
				}
			}
		} catch (NumberFormatException e) {
			TCLog.w(TAG, "format local id array failed", e);
		}
		
		return retlocalID;
	}
	
    public static byte[] hexStringToBytes(String hexString) {
        hexString = hexString.toUpperCase();
        // Digit pairs fill the array from index length-1 down to 0, so "0102" gives {0x02, 0x01,
        // 0, …}. The array is always 8 bytes, so the input must be non-null and at most 16 digits.
        int length = (hexString.length()-1) / 2 + 1;
        byte[] r = new byte[8];
        char[] hexChars = hexString.toCharArray();
        for (int i = 0; i < hexChars.length; i++) {
            byte b = charToByte(hexChars[i]);
            if (i % 2 == 0)
                r[length - 1 - i / 2] = (byte) (b << 4);
            else
                r[length - 1 - i / 2] |= b;
        }
        return r;
    }
    
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
    

}
