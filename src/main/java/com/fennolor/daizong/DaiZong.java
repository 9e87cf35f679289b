/*
 * Declares the static native entry points of the daizong library: channel and identity setters,
 * payment and role fields, and event, step and device-activation loggers. The library is loaded
 * once, when the class initializes. DaizongManager calls setActivity, initZLSDK and dzInit in that
 * order, then sets channel values and starts logging.
 */
package com.fennolor.daizong;

import android.content.Context;
import android.util.Log;

/**
 * JNI bindings of the daizong native library
 */
public class DaiZong {

    static {
        // A missing or unloadable library is only logged, so class loading still succeeds; any
        // native method called afterwards throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("daizong");
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.w("daizong", e.toString());
        }
    }

    public native static int dzLogPing(String ip, int timeUsage);
    public native static int dzLogTracert(String ip);

    public native static void initZLSDK();
    public native static int dzGetChannel();
    public native static int dzGetSubChannel();
    public native static int dzGetPlatform();
    public native static void dzSetChannel(int channel);
    public native static void dzSetSubChannel(int subchannel);
    public native static void dzSetChannelString(String channel);
    public native static void dzSetSubChannelString(String subChannel);
    public native static void dzSetAdAppId(String adAppId);
    public native static void dzSetCAID(String caid, String caidVersion);
    public native static void dzSetPCAdId(String adId);
    public native static void dzSetServerId(int serverid);
    public native static void dzSetRoleId(String roleId);
    public native static void dzSetRoleLevel(int roleLevel);
    public native static void dzSetClientVersion(String version);
    public native static void dzSetCTVPlatform(String platform);
    /**
     * DaizongManager fills these three before dzLogEvent for pay events and sets them to empty
     * strings before any other event.
     */
    public native static void dzSetCurrencyAmount(String amount);
    public native static void dzSetCurrencyType(String type);
    public native static void dzSetTransactionId(String transactionId);
    public native static void dzSetUserId(String userid);
    public native static void dzSetInstallFrom(String installFrom);
    /**
     * DaizongManager passes the event name and the remaining parameters, serialized as a JSON
     * object string.
     */
    public native static boolean dzLogEvent(String identifier, String extras);
    public native static boolean dzRegisterKeyOrder(String[] keys, int length);
    public native static boolean dzLogDeviceActive(String type, String key, String value);
    public native static boolean dzLogAdDeviceId(String stime, String type);
    public native static boolean dzLogGameUpdate(String appId,String version,String channelName, int serverId,int roleLevel, int vipLevel,
                                                 int money, String roleId, String roleName, String uid, String guildName, String imid, String key);
    public native static boolean dzLogMessage(String message);
    public native static boolean dzLogStepLogReport(String stepId, String extra, String key);
    public native static boolean dzZLSetSdkParams(String appId,String appName,String gameId,String pkgName);
    public native static boolean dzLogZLSDKStepLogReport(String stepId, String stepExtra, String key ,String msg);
    /**
     * DaizongManager calls this after initZLSDK, with config/daizong_config.xml and the path of
     * the app's external files directory.
     */
    public native static void dzInit(String configPath, String cacheDeviceIdPath);
    public native static String dzGetDeviceId();
    public native static void reSetDeviceId(String deviceId,String key);
    public native static void reSetOAID(String oaid);
    public native static void reSetGoogleAdId(String googleAdId);
    public native static void reSetAdjustId(String adjustId,String gpsAdId);
    /**
     * DaizongManager passes its Activity here before calling initZLSDK.
     */
    public native static void setActivity(Context activity);
    public native static void reSetGpuType(String gpuType);
}
