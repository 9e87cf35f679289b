package com.fennolor.sdk.core.util;

public class ZLResUtils {
    /**
     * 字符串转int: the decimal value of str, or defaultValue when str is not a whole number.
     */
    public static int strToInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }
}
