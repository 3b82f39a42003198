package com.oppo.statistics.util;

import com.oppo.statistics.storage.StatisticsLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Static string helpers. The parse methods never throw NumberFormatException; they log it and
 * return a default instead.
 */
public class StringUtil {

	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 替换URL地址中的空格、方括号和竖线
	 * 
	 * @param url
	 *            原始的URL地址
	 * @return 替换后的URL地址
	 */
	public static String encodeUrl(String url) {
		// Only these four characters are replaced. '%' is left alone, so escapes already in the
		// URL pass through unchanged. A null url throws NullPointerException.
		return url.replace(" ", "%20").replace("[", "%5B").replace("]", "%5D")
				.replace("|", "%7C");
	}

	/**
	 * 判断字符串是否为空。
	 * 
	 * @param str
	 *            字符串
	 * @return 空返回true，非空返回false
	 */
	public static boolean isEmpty(String str) {
		// A string of only whitespace counts as non-empty.
		if (null == str || str.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取字符串的UTF-8编码
	 * 
	 * @param str
	 *            原始的字符串
	 * @return 编码后的字节数组
	 */
	public static byte[] toUtf8Bytes(String str) {
		if (str == null) {
			return new byte[0];
		}
		try {
			return str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			StatisticsLog.logException("NearMeStatistics", e);

			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeUTF(str);
				byte[] output = bos.toByteArray();
				bos.close();
				dos.close();

				// writeUTF会在前面写入两个字节的长度，这里去掉
				byte[] outputWithoutLength = new byte[output.length - 2];
				// For example, "ab" is written as 00 02 61 62 and comes back as 61 62.
				System.arraycopy(output, 2, outputWithoutLength, 0,
						outputWithoutLength.length);

				return outputWithoutLength;
			} catch (IOException ioe) {
				StatisticsLog.logException("NearMeStatistics", ioe);

				return new byte[0];
			}
		}
	}

	/**
	 * 获得整个字节数组编码前的String
	 * 
	 * @param bytes
	 *            字节数组
	 * @return 字符串
	 */
	public static String bytesToString(byte[] bytes) {
		if (bytes == null) {
			return "";
		} else {
			return bytesToStringRange(bytes, 0, bytes.length);
		}
	}

	/**
	 * 获得字节范围编码前的String
	 * 
	 * @param bytes
	 *            字节数组
	 * @param start
	 *            开始位置
	 * @param len
	 *            字节长度
	 * @return 字符串
	 */
	public static String bytesToStringRange(byte[] bytes, int start, int len) {
		if (bytes == null) {
			return "";
		} else {
			try {
				// start and len must lie inside the array. Otherwise the String constructor throws
				// IndexOutOfBoundsException, which is not caught here.
				return new String(bytes, start, len, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				StatisticsLog.logException("NearMeStatistics", e);

				return "";
			}
		}

	}

	/**
	 * 字符串转成整数
	 * 
	 * @param radix
	 *            字符串数字的进制数
	 * @param str
	 *            要转换的字符串
	 * @param defaultValue
	 *            转换失败时返回的默认值
	 * @return 转换后的整数
	 */
	public static int parseIntRadixOrDefault(int radix, String str,
			int defaultValue) {
		if (str == null) {
			return defaultValue;
		}
		try {
			// The string is parsed as a long and then narrowed to int. "4294967295" in radix 10,
			// or "ffffffff" in radix 16, therefore returns -1 rather than the default. Only text
			// outside the long range falls back to the default.
			return (int) Long.parseLong(str.trim(), radix);
		} catch (NumberFormatException e) {
			StatisticsLog.logException("NearMeStatistics", e);

			return defaultValue;
		}
	}

	/**
	 * 字符串转成整数
	 * 
	 * @param radix
	 *            字符串数字的进制数
	 * @param str
	 *            要转换的字符串
	 * @return 转换后的整数
	 */
	public static int parseIntRadix(int radix, String str) {
		return parseIntRadixOrDefault(radix, str, 0);
	}

	/**
	 * 字符串转成整数
	 * 
	 * @param str
	 *            要转换的字符串
	 * @param defaultValue
	 *            转换失败时返回的默认值
	 * @return 转换后的整数
	 */
	public static int parseIntOrDefault(String str, int defaultValue) {
		return parseIntRadixOrDefault(10, str, defaultValue);
	}

	/**
	 * 字符串转成浮点数
	 * 
	 * @param str
	 *            要转换的字符串
	 * @return 转换后的浮点数
	 */
	public static float parseFloat(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Float.parseFloat(str.trim());
		} catch (NumberFormatException e) {
			StatisticsLog.logException("NearMeStatistics", e);

			return 0;
		}
	}

	/**
	 * 字符串转成double
	 * 
	 * @param str
	 *            要转换的字符串
	 * @return 转换后的double
	 */
	public static double parseDouble(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			StatisticsLog.logException("NearMeStatistics", e);
			return 0;
		}
	}

	/**
	 * 验证是否是非零整数
	 * 
	 * @param str
	 *            要转换的字符串
	 * @return 转换的结果
	 */
	public static boolean isNonZeroInteger(String str) {
		// Null, blank and unparseable input all parse to 0 and give false. "4294967296" narrows to
		// 0 and also gives false.
		if (parseInt(str) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 字符串转成整数
	 * 
	 * @param str
	 *            要转换的字符串
	 * @return 转换成的整数
	 */
	public static int parseInt(String str) {
		return parseIntRadix(10, str);
	}

	/**
	 * 字符串转成long
	 * 
	 * @param str
	 *            要转换的字符串
	 * @return 转换成的long
	 */
	public static long parseLong(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			StatisticsLog.logException("NearMeStatistics", e);

			return 0;
		}
	}

	/**
	 * 把16位的byte[]转换成32位的16进制字符串
	 * 
	 * @param b
	 *            长度为16的字节数组
	 * @return 16进制字符串，长度不为16时返回null
	 */
	public static String toHexString(byte[] b) {
		// A null array throws NullPointerException; any length other than 16 returns null.
		if (b.length != 16) {
			return null;
		}
		char[] arr = new char[32];
		for (int i = 0; i < 16; i++) {
			// Masking stops sign extension of negative bytes. The high nibble is written first, so
			// byte 0xA5 becomes "a5".
			int j = b[i] & 0x0f;
			int k = (b[i] & 0xf0) >> 4;
			arr[i * 2] = hexDigits[k];
			arr[i * 2 + 1] = hexDigits[j];
		}
		return new String(arr);
	}
}
