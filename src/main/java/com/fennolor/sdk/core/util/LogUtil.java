package com.fennolor.sdk.core.util;

/**
 * 日志开关: whether the SDK's debug log is on, set by the channel from its debugMode setting.
 */
public class LogUtil {
    private static boolean LOG = false;

    public static void setLOG(boolean log) {
        LOG = log;
    }
}
