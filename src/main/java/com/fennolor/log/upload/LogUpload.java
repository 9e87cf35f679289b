package com.fennolor.log.upload;

import android.util.Log;

import com.fennolor.daizong.DaiZong;
import com.fennolor.log.constants.LogLevel;

/**
 * Forwards step logs to DaiZong. Uploading is off by default, and the minimum level starts at
 * DEBUG.
 */
public class LogUpload {

    private static final String TAG = "zulongsdkLogUpload";
    private boolean mUpLoadEnabled = false;
    private LogLevel mLogLevel = LogLevel.DEBUG;

    public LogUpload() {
    }

    /**
     * Does nothing until uploading is enabled. Null arguments are passed on as empty strings.
     */
    public void setDaizongParameter(String appkey, String appver, String appsecret, String roleId) {
        if (!mUpLoadEnabled) {
            return;
        }
        // Linkage errors are caught along with exceptions, so a missing class, method or native
        // library only logs a warning.
        try {
            if (null == appkey) {
                appkey = "";
            }
            if (null == appver) {
                appver = "";
            }
            if (null == appsecret) {
                appsecret = "";
            }
            if (null == roleId) {
                roleId = "";
            }
            DaiZong.dzZLSetSdkParams(appkey, appver, appsecret, roleId);

        } catch (UnsatisfiedLinkError | NoSuchMethodError | NoClassDefFoundError | Exception e) {
            Log.w(TAG, "setDaizongParameter", e);
        }
    }

    public void setLogLevel(LogLevel logLevel) {
        mLogLevel = logLevel;
    }

    public void setUploadEnabled(boolean value) {
        mUpLoadEnabled = value;
    }

    public void upload(String steCode, String msg, String appid, LogLevel level) {
        if (!mUpLoadEnabled) {
            return;
        }
        // Levels are compared by enum declaration order, and any level declared before the
        // configured one is dropped. The level name is sent lower-cased.
        if (level.ordinal() < mLogLevel.ordinal()) {
            return;
        }
        try {
            DaiZong.dzLogZLSDKStepLogReport(steCode, level.toString().toLowerCase(), msg, appid);
        } catch (UnsatisfiedLinkError | NoSuchMethodError | NoClassDefFoundError | Exception e) {
            Log.w(TAG, "upload", e);
        }
    }
}
