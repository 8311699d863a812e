package com.talleto.pricloud.uhomeusers.util;

/**
 * Conversions between numbers and the little-endian byte order used on the wire (low byte first).
 * <p>
 * Offsets passed to {@link #getInt(byte[], int)} are START offsets: getInt(buff, 8) reads the int
 * at bytes 8..11. This is not the convention of DataConvert.getInt(a, index), whose index names the
 * high (last) byte; code that reads with that "end index" must call DataConvert instead.
 * <p>
 * Serves both the uhomeusers packet code and the smarthome screens (one class for both names).
 */
public class ByteConvert {

	/**
	 * Reads the little-endian int that starts at offset: b[offset] is the low byte, b[offset + 3]
	 * the high byte. Throws ArrayIndexOutOfBoundsException when fewer than 4 bytes follow offset.
	 */
	public static int getInt(byte[] b, int offset) {
		return (b[offset] & 0xff)
				| ((b[offset + 1] & 0xff) << 8)
				| ((b[offset + 2] & 0xff) << 16)
				| ((b[offset + 3] & 0xff) << 24);
	}

	/**
	 * Reads the little-endian int held in bytes 0..3.
	 */
	public static int getInt(byte[] b) {
		return getInt(b, 0);
	}

	/**
	 * Builds a short from its low byte and its high byte, in that order: callers pass
	 * (b[i], b[i + 1]) for a little-endian short at i.
	 */
	public static short getShort(byte low, byte high) {
		return (short) (((high & 0xff) << 8) | (low & 0xff));
	}

	/**
	 * 4 bytes, low byte first: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
	 */
	public static byte[] intTobyte(int value) {
		byte[] b = new byte[4];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) ((value >>> 8) & 0xff);
		b[2] = (byte) ((value >>> 16) & 0xff);
		b[3] = (byte) ((value >>> 24) & 0xff);
		return b;
	}

	/**
	 * Same little-endian layout as {@link #intTobyte(int)} (used for packet type fields).
	 */
	public static byte[] intToByteArray(int value) {
		return intTobyte(value);
	}

	/**
	 * 8 bytes, low byte first.
	 */
	public static byte[] longToByte(long value) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) ((value >>> (8 * i)) & 0xff);
		}
		return b;
	}

	/**
	 * The IEEE 754 bits of the float, 4 bytes low byte first.
	 */
	public static byte[] floatToArray(float value) {
		return intTobyte(Float.floatToIntBits(value));
	}

	/**
	 * The IEEE 754 bits of the double, 8 bytes low byte first.
	 */
	public static byte[] doubleToArray(double value) {
		return longToByte(Double.doubleToLongBits(value));
	}

	/**
	 * The 8 bits of b as '0'/'1' characters, most significant bit first: 0x03 gives "00000011".
	 */
	public static String byteToBit(byte b) {
		StringBuilder sb = new StringBuilder(8);
		for (int i = 7; i >= 0; i--) {
			sb.append((b >> i) & 0x1);
		}
		return sb.toString();
	}

	/**
	 * Inverse of {@link #byteToBit(byte)}: "00000011" gives 0x03. The last character is bit 0, so a
	 * shorter string is read as the low bits. null, an empty string or more than 8 characters give 0;
	 * a character other than '0'/'1' throws NumberFormatException.
	 */
	public static byte BitToByte(String bits) {
		if (bits == null || bits.length() == 0 || bits.length() > 8) {
			return 0;
		}
		return (byte) Integer.parseInt(bits, 2);
	}
}
