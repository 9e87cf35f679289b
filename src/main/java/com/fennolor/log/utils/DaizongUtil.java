/*
 * Static pass-through wrappers around DaiZong: each method forwards its arguments unchanged and
 * catches both Exception and Error, logging a warning under TAG with the method's name. Because
 * Error is caught, a missing native library or class (UnsatisfiedLinkError, NoClassDefFoundError)
 * does not crash the caller. The boolean methods return false and dzLogPing returns 0 when the
 * call throws, so a failure looks the same as a real false or 0. The void methods give the caller
 * no failure signal at all.
 */
package com.fennolor.log.utils;

import android.content.Context;
import android.util.Log;

import com.fennolor.daizong.DaiZong;

public class DaizongUtil {
    /**
     * Resolves to "DaizongUtil", the class's simple name.
     */
    private static final String TAG = DaizongUtil.class.getSimpleName();

    /**
     * A failure during init is only logged and cannot be detected by the caller. Later wrappers
     * still forward to DaiZong and handle their own failures.
     */
    public static void dzInit(String key, String secret) {
        try {
            DaiZong.dzInit(key, secret);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzInit Exception or Error", e);
        }
    }

    public static boolean dzLogAdDeviceId(String id, String source) {
        // Starts as false, so a call that throws leaves false as the result.
        boolean result = false;

        try {
            result = DaiZong.dzLogAdDeviceId(id, source);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzLogAdDeviceId Exception or Error", e);
        }
        return result;
    }

    public static boolean dzLogDeviceActive(String actionType, String subAction, String paramsJson) {
        boolean result = false;

        try {
            result = DaiZong.dzLogDeviceActive(actionType, subAction, paramsJson);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzLogDeviceActive Exception or Error", e);
        }
        return result;
    }

    public static boolean dzLogEvent(String eventId, String paramsJson) {
        boolean result = false;

        try {
            result = DaiZong.dzLogEvent(eventId, paramsJson);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzLogEvent Exception or Error", e);
        }
        return result;
    }

    public static int dzLogPing(String host, int pingType) {
        // 0 is returned when the ping call throws, the same value a real result of 0 would give.
        int result = 0;
        try {
            result = DaiZong.dzLogPing(host, pingType);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzLogPing Exception or Error", e);
        }
        return result;
    }

    public static boolean dzLogStepLogReport(String actionType, String subAction, String paramsJson) {
        boolean result = false;
        try {
            result = DaiZong.dzLogStepLogReport(actionType, subAction, paramsJson);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzLogStepLogReport Exception or Error", e);
        }
        return result;
    }

    public static boolean dzLogZLSDKStepLogReport(String actionType, String subAction, String logMessage, String appId) {
        boolean result = false;
        try {
            result = DaiZong.dzLogZLSDKStepLogReport(actionType, subAction, logMessage, appId);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzLogZLSDKStepLogReport Exception or Error", e);
        }
        return result;
    }

    public static void dzSetAdAppId(String id) {
        try {
            DaiZong.dzSetAdAppId(id);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzSetAdAppId Exception or Error", e);
        }
    }

    /**
     * Integer form of the channel setter. dzSetChannelString takes the channel as text, and both
     * forward it unchanged.
     */
    public static void dzSetChannel(int channel) {
        try {
            DaiZong.dzSetChannel(channel);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzSetChannel Exception or Error", e);
        }
    }

    public static void dzSetChannelString(String channel) {
        try {
            DaiZong.dzSetChannelString(channel);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzSetChannelString Exception or Error", e);
        }
    }

    /**
     * The amount is passed as a String, so any number formatting is up to the caller.
     */
    public static void dzSetCurrencyAmount(String amount) {
        try {
            DaiZong.dzSetCurrencyAmount(amount);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzSetCurrencyAmount Exception or Error", e);
        }
    }

    public static void dzSetCurrencyType(String type) {
        try {
            DaiZong.dzSetCurrencyType(type);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzSetCurrencyType Exception or Error", e);
        }
    }

    public static void dzSetRoleId(String roleId) {
        try {
            DaiZong.dzSetRoleId(roleId);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzSetRoleId Exception or Error", e);
        }
    }

    /**
     * The role level is an int, while dzSetRoleId takes text.
     */
    public static void dzSetRoleLevel(int roleLevel) {
        try {
            DaiZong.dzSetRoleLevel(roleLevel);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzSetRoleLevel Exception or Error", e);
        }
    }

    public static void dzSetSubChannel(int channel) {
        try {
            DaiZong.dzSetSubChannel(channel);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzSetSubChannel Exception or Error", e);
        }
    }

    public static void dzSetSubChannelString(String channel) {
        try {
            DaiZong.dzSetSubChannelString(channel);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzSetSubChannelString Exception or Error", e);
        }
    }

    public static void dzSetTransactionId(String transactionId) {
        try {
            DaiZong.dzSetTransactionId(transactionId);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzSetTransactionId Exception or Error", e);
        }
    }

    public static void dzSetUserId(String userId) {
        try {
            DaiZong.dzSetUserId(userId);
        } catch (Exception | Error e) {
            Log.w(TAG, "dzSetUserId Exception or Error", e);
        }
    }

    /**
     * Takes no arguments, and, as with dzInit, a failure is visible only in the log.
     */
    public static void initZLSDK() {
        try {
            DaiZong.initZLSDK();
        } catch (Exception | Error e) {
            Log.w(TAG, "initZLSDK Exception or Error", e);
        }
    }



    /**
     * fromWhere is forwarded as given, with no null check or default.
     */
    public static void reSetAdjustId(String id, String fromWhere) {
        try {
            DaiZong.reSetAdjustId(id, fromWhere);
        } catch (Exception | Error e) {
            Log.w(TAG, "reSetAdjustId Exception or Error", e);
        }
    }

    public static void reSetDeviceId(String id, String fromWhere) {
        try {
            DaiZong.reSetDeviceId(id, fromWhere);
        } catch (Exception | Error e) {
            Log.w(TAG, "reSetDeviceId Exception or Error", e);
        }
    }

    /**
     * Unlike reSetAdjustId and reSetDeviceId, this method and the GPU and OAID setters take no
     * fromWhere argument.
     */
    public static void reSetGoogleAdId(String id) {
        try {
            DaiZong.reSetGoogleAdId(id);
        } catch (Exception | Error e) {
            Log.w(TAG, "reSetGoogleAdId Exception or Error", e);
        }
    }

    public static void reSetGpuType(String type) {
        try {
            DaiZong.reSetGpuType(type);
        } catch (Exception | Error e) {
            Log.w(TAG, "reSetGpuType Exception or Error", e);
        }
    }

    public static void reSetOAID(String oaid) {
        try {
            DaiZong.reSetOAID(oaid);
        } catch (Exception | Error e) {
            Log.w(TAG, "reSetOAID Exception or Error", e);
        }
    }

    /**
     * Takes any Context, not only an Activity, and passes it straight on.
     */
    public static void setActivity(Context context) {
        try {
            DaiZong.setActivity(context);
        } catch (Exception | Error e) {
            Log.w(TAG, "setActivity Exception or Error", e);
        }
    }


}
