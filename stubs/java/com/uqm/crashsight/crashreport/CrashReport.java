/*
 * All state is static, so every setter and initCrashReport share it across the process. Each init
 * wraps whatever default uncaught handler is current, so a second init chains a second printer.
 * getCrashSightVersion returns a fixed string rather than an SDK version, and setUserSceneTagStr
 * and setIsDevelopmentDevice only print, storing nothing.
 */
package com.uqm.crashsight.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent CrashSight's CrashReport (the crash reporting SDK, which no registry
 * serves), with the members CrashSightManager calls. It keeps what it is given, prints each call
 * on System.out as "CrashSight name(args)", and after init reports uncaught Java exceptions the
 * same way before passing them on. Nothing is sent to a server; native crashes and ANRs are not
 * simulated.
 */
public class CrashReport {

    private static String sServerUrl;
    private static String sAppId;
    private static String sUserId = "";
    private static String sAppVersion = "";
    private static String sLogPath = "";
    private static final Map<String, String> sUserData = new HashMap<>();

    static void print(String call) {
        System.out.println("CrashSight " + call);
    }

    public static String getCrashSightVersion(Context context) {
        return "stand-in";
    }

    public static void setServerUrl(String url) {
        sServerUrl = url;
        print("setServerUrl(" + url + ")");
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        initCrashReport(context, appId, isDebug, null);
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        if (strategy != null) {
            sAppVersion = strategy.appVersion;
        }
        print("initCrashReport(" + appId + ", " + isDebug + ", appVersion=" + sAppVersion
                + ", deviceId=" + (strategy == null ? null : strategy.deviceId) + ", server=" + sServerUrl + ")");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                print("crash(" + sAppId + ", user=" + sUserId + ", " + e + ")");
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static void setLogPath(String logPath) {
        sLogPath = logPath;
        print("setLogPath(" + logPath + ")");
    }

    public static void setUserId(String userId) {
        sUserId = userId;
        print("setUserId(" + userId + ")");
    }

    public static void setAppVersion(String appVersion) {
        sAppVersion = appVersion;
        print("setAppVersion(" + appVersion + ")");
    }

    public static void setUserSceneTagStr(Context context, String tag, boolean flag) {
        print("setUserSceneTagStr(" + tag + ", " + flag + ")");
    }

    public static void putUserData(Context context, String key, String value) {
        sUserData.put(key, value);
        print("putUserData(" + key + ", " + value + ")");
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDev) {
        print("setIsDevelopmentDevice(" + isDev + ")");
    }

    public static void postCatchedException(Throwable throwable) {
        print("postCatchedException(" + throwable + ")");
    }

    public static void postException(int category, String type, String error, String stack, Map<String, String> extras) {
        print("postException(" + category + ", " + type + ", " + error + ", " + stack + ", " + extras
                + ", user=" + sUserId + ", userData=" + sUserData + ", logPath=" + sLogPath + ")");
    }

    public static void testJavaCrash() {
        print("testJavaCrash()");
        throw new RuntimeException("This is a CrashSight test Java crash");
    }

    public static void testNativeCrash(boolean a, boolean b, boolean c) {
        print("testNativeCrash(" + a + ", " + b + ", " + c + ")");
    }

    public static void testANRCrash() {
        print("testANRCrash()");
    }

    /**
     * Settings handed to initCrashReport.
     */
    public static class UserStrategy {
        String appVersion = "";
        String deviceId;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setDeviceID(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
