/*
 * Null-tolerant string checks, and a parse that reports failure as -1.
 */
package cc.talletro.ihome.wan.util;

public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** -1 when s is not a number. */
	public static int toInteger(String s) {
		try {
			// Whitespace is trimmed first; null, "12a" and overflow all give -1, the same as a
			// real -1.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
