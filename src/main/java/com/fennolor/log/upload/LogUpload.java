/*
 * Gates step-log reporting to DaiZong behind an enable flag and a minimum level. Both
 * setDaizongParameter and upload do nothing until setUploadEnabled(true) has been called, so
 * parameters set before that are dropped. Failures in the DaiZong calls, including linkage errors,
 * are logged as warnings and swallowed.
 */
package com.fennolor.log.upload;

import android.util.Log;

import com.fennolor.daizong.DaiZong;
import com.fennolor.log.constants.LogLevel;

public class LogUpload {

    private static final String TAG = "zulongsdkLogUpload";
    private boolean mUpLoadEnabled = false;
    /**
     * Threshold: upload drops any level whose ordinal is below this one's, and the default DEBUG
     * lets DEBUG itself through.
     */
    private LogLevel mLogLevel = LogLevel.DEBUG;

    public LogUpload() {
    }

    public void setDaizongParameter(String appId, String packageName, String appVersion, String sdkVersion) {
        if (!mUpLoadEnabled) {
            return;
        }
        try {
            // Null arguments become empty strings before they are passed to DaiZong.
            if (null == appId) {
                appId = "";
            }
            if (null == packageName) {
                packageName = "";
            }
            if (null == appVersion) {
                appVersion = "";
            }
            if (null == sdkVersion) {
                sdkVersion = "";
            }
            DaiZong.dzZLSetSdkParams(appId, packageName, appVersion, sdkVersion);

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

    public void upload(String stepCode, String key, String log, LogLevel level) {
        if (!mUpLoadEnabled) {
            return;
        }
        // level must not be null, because ordinal() is read outside the try and a null would throw
        // to the caller.
        if (level.ordinal() < mLogLevel.ordinal()) {
            return;
        }
        try {
            // The level name is lowercased for the report, so DEBUG is sent as "debug".
            DaiZong.dzLogZLSDKStepLogReport(stepCode, level.toString().toLowerCase(), key, log);
        } catch (UnsatisfiedLinkError | NoSuchMethodError | NoClassDefFoundError | Exception e) {
            Log.w(TAG, "upload", e);
        }
    }
}
