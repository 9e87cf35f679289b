/*
 * Computes MD5 digests of strings, either as lowercase hex text or as raw bytes. MD5Encode hashes
 * the string's bytes in the given charset, or the platform default, and byteArrayToHexString then
 * renders each byte through byteToHexString as two characters from hexDigits. Failures are logged
 * and yield null.
 */
package com.fennolor.sdk.core.util;

import android.util.Log;

import java.security.MessageDigest;

/**
 * 功能:MD5 编码工具类
 */
public class MD5Util {
    private static final String TAG = "MD5Util";
    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 功能:以指定编码获取md5
     *
     * @param origin    the origin
     * @param charsetname the charsetname
     * @return the string
     */
    public static String MD5Encode(String origin, String charsetname) {
        String resultString = null;
        try {
            // A null origin throws here, and an unknown charset name also lands in the catch; both
            // make the method return null.
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetname == null || "".equals(charsetname)) {
                resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
            } else {
                resultString = byteArrayToHexString(md.digest(resultString.getBytes(charsetname)));
            }
        } catch (Exception exception) {
            Log.w(TAG, "MD5Encode exists exception", exception);
        }
        return resultString;
    }

    /**
     * Returns the 16 raw digest bytes of origin in the platform default charset, or null on
     * failure.
     */
    public static byte[] MD5EncodeBytes(String origin) {
        byte[] resultByte = null;
        try {
            String resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultByte = md.digest(resultString.getBytes());
        } catch (Exception e) {
            Log.w(TAG, "MD5EncodeBytes exists exception", e);
        }
        return resultByte;
    }

    private static String byteArrayToHexString(byte[] b) {
        StringBuffer result = new StringBuffer();
        for (int n = 0; n < b.length; n++) {
            result.append(byteToHexString(b[n]));
        }
        return result.toString();
    }

    private static String byteToHexString(byte b) {
        int n = b;
        if (n < 0) {
            // Maps a signed byte to 0..255 so that both hex digits index the table. For example,
            // -1 becomes 255, giving d1 15 and d2 15, which is "ff", and 10 gives "0a". A 16-byte
            // digest is therefore always 32 characters.
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }
}
