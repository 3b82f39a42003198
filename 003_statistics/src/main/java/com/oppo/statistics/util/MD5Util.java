/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters, returning an empty string when anything throws.
 */
package com.oppo.statistics.util;

import java.security.MessageDigest;

public class MD5Util {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 获取字符串的MD5值
     * 
     * @param source
     *            :原字符串(UTF-8)
     * @return 32位小写十六进制MD5值，异常时返回空字符串
     */
    public static String getMD5String(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask after the shift undoes sign extension: byte 0xAB is -85, (b >> 4) gives
                // -6, and & 0x0f turns that into 10, so the pair is a then b.
                sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(ConstantsUtil.LOG_TAG, e);
            return "";
        }
    }
}
