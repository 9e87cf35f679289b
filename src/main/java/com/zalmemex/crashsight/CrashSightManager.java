/*
 * Wraps the CrashSight CrashReport library in a singleton that is created on first request. init
 * stores the activity and builds a shared UserStrategy holding the app version and device id. It
 * then posts work to the UI thread that picks the report server, reads the app id and debug flag
 * from string resources, and starts crash reporting. action is a dispatcher keyed by function-name
 * strings: it routes a parameter map to setters, log upload, test crashes and exception posting.
 * Except for availability queries, action does nothing until that posted work has run and set
 * mIsInited, so callers must call init first.
 */
package com.zalmemex.crashsight;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.uqm.crashsight.crashreport.CrashReport;
import com.uqm.crashsight.crashreport.CrashSightLog;
import com.zalmemex.crashsight.utils.ZLFunctionName;
import com.fennolor.log.ZLLog;
import com.fennolor.log.constants.LogLevel;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class CrashSightManager {
    /**
     * Sentinel returned by action for an unknown function name, for any call made before
     * initialization, and for an availability query naming an unsupported function.
     */
    private static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";
    /**
     * Volatile so the double-checked locking in both getInstance overloads hands other threads a
     * fully constructed instance.
     */
    private static volatile CrashSightManager single;
    private Activity mActivity = null;
    /**
     * Set only at the end of the runnable that init posts. It stays false after init returns until
     * the UI thread runs that runnable, and stays false for good if the app id resource is
     * missing.
     */
    private boolean mIsInited = false;
    /**
     * Static, so it is built once per process and reused by later init calls; it carries the app
     * version and device id into initCrashReport.
     */
    private static CrashReport.UserStrategy mUserStrategy;

    private CrashSightManager() {
    }

    /**
     * Reached only from the two-argument getInstance, so initialization starts while the singleton
     * is being constructed.
     */
    private CrashSightManager(final Activity activity, final boolean oversea) {
        init(activity, oversea);
    }

    private String getAppVersion(Context context) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "." + info.versionCode;
        } catch (Exception e) {
            Log.e("CrashSightManager", "getAppVersion exception.", e);
        }
        return "";
    }

    /**
     * Creates the instance without initializing it; init must still be called before action does
     * anything beyond availability checks.
     */
    public static CrashSightManager getInstance() {
        if (single == null) {
            synchronized (CrashSightManager.class) {
                if (single == null) {
                    single = new CrashSightManager();
                }
            }
        }

        return single;
    }

    /**
     * The activity and oversea flag are used only by the call that creates the singleton; once the
     * instance exists they are ignored and no init runs.
     */
    public static CrashSightManager getInstance(Activity activity, boolean oversea) {
        if (single == null) {
            synchronized (CrashSightManager.class) {
                if (single == null) {
                    single = new CrashSightManager(activity, oversea);
                }
            }
        }

        return single;
    }

    public static String getVersion(Context context) {
        return CrashReport.getCrashSightVersion(context);
    }

    public String action(final String zlFunctionName, final HashMap<String, String> jsonParams, final SDKInterface.CustomActionCallBack customActionCallBack) {
        // Availability queries are answered before the init check, so callers can probe at any
        // time; "true" means availableActionName equals some enum constant's function name.
        if (ZLFunctionName.ACTION_AVAILABLE.getFunctionName().equals(zlFunctionName)) {
            String actionName = jsonParams != null ? jsonParams.get("availableActionName") : "";
            if (ZLFunctionName.containsFunctionName(actionName)) {
                return "true";
            } else {
                return COMMON_SDK_NO_ACTION;
            }
        }

        if (!mIsInited) {
            return COMMON_SDK_NO_ACTION;
        }

        if (ZLFunctionName.CRASHSIGHT_SET_LOG_PATH.getFunctionName().equals(zlFunctionName)) {
            String logFilePath = jsonParams != null ? jsonParams.get("logPath") : "";
            setLogPath(logFilePath);
            return "";
        } else if (ZLFunctionName.SET_CRASHSIGHT_USER_ID.getFunctionName().equals(zlFunctionName)) {
            String userId = jsonParams != null ? jsonParams.get("userId") : "";
            setUserId(userId);
            return "";
        } else if (ZLFunctionName.CRASHSIGHT_SET_APP_VERSION.getFunctionName().equals(zlFunctionName)) {
            String appVersion = jsonParams != null ? jsonParams.get("appVersion") : "";
            setAppVersion(appVersion);
            return "";
        } else if (ZLFunctionName.CRASHSIGHT_TEST_CRASH.getFunctionName().equals(zlFunctionName)) {
            String crashType = jsonParams != null ? jsonParams.get("crashType") : "";
            // A missing crashType defaults to java, and any value other than native or anr,
            // including an empty string, also takes the default branch.
            crashType = (crashType == null) ? "java" : crashType;
            switch (crashType) {
                case "native":
                    testNativeCrash();
                    break;

                case "anr":
                    testANRCrash();
                    break;

                default: {
                    // The test exception is thrown on a new thread, so it is uncaught there and
                    // reaches the crash handler instead of unwinding into the caller.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            throw new RuntimeException("This is a Test Exception");
                        }
                    }.start();
                    break;
                }
            }
            return "";
        } else if (ZLFunctionName.CRASHSIGHT_EXCEPTION.getFunctionName().equals(zlFunctionName)) {
            if (jsonParams == null) {
                ZLLog.getInstance().d("params is null for CRASHSIGHT_EXCEPTION");
                return "";
            }
            // "category" is removed so it is not reported among the extra infos
            String category = jsonParams.remove("category");

            // Removing type, message and stack leaves only the caller's other keys in the map
            // passed as extra infos; the caller's own map is changed.
            String type = jsonParams.remove("type");
            String error = jsonParams.remove("message");
            String stack = jsonParams.remove("stack");

            Map<String, String> extraInfos = jsonParams;

            // Every exception from this path is posted with category 4; the removed category entry
            // does not change it.
            int category_int = 4;

            postException(category_int, type, error, stack, extraInfos);

            return "";
        } else if (ZLFunctionName.CRASHSIGHT_LOG.getFunctionName().equals(zlFunctionName)) {
            final String level = jsonParams != null ? jsonParams.get("level") : "";
            final String logTag = jsonParams != null ? jsonParams.get("tag") : "";
            final String logMsg = jsonParams != null ? jsonParams.get("message") : "";

            // Levels map as 1 error, 2 warn, 3 info and 4 debug; a missing level or any other
            // string, such as "0" or "", logs at verbose.
            switch (level != null ? level : "5") {
                case "1":
                    CRASHSIGHTLogUpload.e(logTag, logMsg);
                    break;

                case "2":
                    CRASHSIGHTLogUpload.w(logTag, logMsg);
                    break;

                case "3":
                    CRASHSIGHTLogUpload.i(logTag, logMsg);
                    break;

                case "4":
                    CRASHSIGHTLogUpload.d(logTag, logMsg);
                    break;

                default:
                    CRASHSIGHTLogUpload.v(logTag, logMsg);
            }
            return "";
        } else if (ZLFunctionName.SET_CRASHSIGHT_USER_DATA.getFunctionName().equals(zlFunctionName)) {
            // putUserData needs a context, so once onDestroy has cleared mActivity this branch
            // only logs and returns.
            if (mActivity == null || jsonParams == null) {
                ZLLog.getInstance().d("CrashSight setUserValue mActivity or params null");
                return "";
            }
            // Each remaining entry is stored as its own key-value pair on the report.
            for (String key : jsonParams.keySet()) {
                CrashReport.putUserData(mActivity, key, jsonParams.get(key));
            }
            return "";
        } else {
            return COMMON_SDK_NO_ACTION;
        }
    }


    /**
     * SDK初始化
     *
     * @param activity 当前Activity
     * @param oversea  是否是海外，决定上报的服务器地址
     */
    public void init(final Activity activity, final boolean oversea) {
        // Only a finished initialization stops a repeat call here; calls made before the posted
        // runnable completes go on and post another runnable.
        if (mIsInited) {
            ZLLog.getInstance().save(LogLevel.DEBUG, null, "CrashSightManager already inited");
            return;
        }
        final Context context = activity.getApplicationContext();
        mActivity = activity;

        // The strategy is built only by the first init in the process, and its device id is set
        // only when SystemUtil returns a non-empty value.
        if (mUserStrategy == null) {
            mUserStrategy = new CrashReport.UserStrategy(context);
            String appVersion = getAppVersion(context);
            ZLLog.getInstance().save(LogLevel.DEBUG, "12000006", appVersion);
            mUserStrategy.setAppVersion(appVersion);
            if (!TextUtils.isEmpty(SystemUtil.getDeviceId(activity))) {
                mUserStrategy.setDeviceID(SystemUtil.getDeviceId(activity));
            }
        }

        // Server selection and initCrashReport run on the UI thread, so this method returns before
        // reporting has started.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // oversea chooses between the two report endpoints, which are set before
                // initCrashReport is called below.
                if (oversea) {
                    CrashReport.setServerUrl("https://android.crashsight.wetest.net/rqd/pb/async");
                } else {
                    CrashReport.setServerUrl("https://android.crashsight.qq.com/rqd/pb/async");
                }
                int id;
                try {
                    id = context.getResources().getIdentifier("CrashSight_appId", "string", context.getPackageName());
                    // getIdentifier returns 0 when no CrashSight_appId string exists. In that
                    // case, or if the lookup throws, init stops without setting mIsInited, so
                    // action keeps returning the sentinel.
                    if (id == 0) {
                        ZLLog.getInstance().save(LogLevel.DEBUG, null, "CrashSight_appId not found in resources");
                        return;
                    }
                } catch (Exception e) {
                    ZLLog.getInstance().save(LogLevel.DEBUG, null, "no setting crashSight appId, use default value");
                    return;
                }
                String appId = context.getString(id);
                boolean isDebug = false;
                try {
                    final int debugModeId = context.getResources().getIdentifier("CrashSight_debugMode", "string", context.getPackageName());
                    // Debug mode is optional: only the exact string "true" turns it on, and a
                    // missing resource or a failed lookup leaves it false.
                    if (debugModeId != 0) {
                        String debugMode = context.getResources().getString(debugModeId);
                        isDebug = "true".equals(debugMode);
                    }
                } catch (Exception e) {
                    ZLLog.getInstance().save(LogLevel.DEBUG, null, "no setting crashSight debug mode, use default value");
                }
                ZLLog.getInstance().save(LogLevel.INFO, "12000001", "{oversea=" + oversea + ",CrashSight_appId=" + appId + ",CrashSight_debugMode=" + isDebug + ",deviceId=" + SystemUtil.getDeviceId(activity) + "}");

                // Earlier in init the static strategy is assigned whenever it is null, so the
                // branch that passes the strategy is the one normally taken.
                if (mUserStrategy == null) {
                    CrashReport.initCrashReport(context, appId, isDebug);
                } else {
                    CrashReport.initCrashReport(context, appId, isDebug, mUserStrategy);
                }
                mIsInited = true;
            }
        });
    }

    /**
     * Clears only the activity reference; SDK state and mIsInited stay as they are, so later
     * user-data actions are skipped while other actions still run.
     */
    public void onDestroy() {
        mActivity = null;
    }

    /**
     * 设置日志路径
     */
    public void setLogPath(String logPath) {
        // A null path becomes an empty string before it is passed to CrashReport; setUserId treats
        // a null id the same way.
        logPath = (logPath == null) ? "" : logPath;
        CrashReport.setLogPath(logPath);
    }

    /**
     * 设置用户的唯一标识
     */
    public void setUserId(String userID) {
        userID = (userID == null) ? "" : userID;
        ZLLog.getInstance().d("12000005", "{userid=" + userID + "}");
        CrashReport.setUserId(userID);

    }

    /**
     * 设置自定义场景标签
     */
    public void setUserSceneTagStr(Context context, String tagStr) {
        ZLLog.getInstance().d("12000002", "{tag=" + tagStr + "}");
        CrashReport.setUserSceneTagStr(context, tagStr, false);
    }

    /**
     * 设置用户自定义的键值对信息
     */
    public void putUserData(Context context, String key, String value) {
        ZLLog.getInstance().d("12000003", "userkey=" + key + ",uservalue=" + value);
        CrashReport.putUserData(context, key, value);
    }

    /**
     * 设置游戏版本号
     */
    public void setAppVersion(String appVersion) {
        ZLLog.getInstance().d("12000006", appVersion);
        CrashReport.setAppVersion(appVersion);
    }

    /**
     * 设置是否开发设备
     */
    public void setIsDevelopmentDevice(Context context, boolean isDev) {
        ZLLog.getInstance().d("12000004", "{isdevelopmentdevice=" + isDev + "}");
        CrashReport.setIsDevelopmentDevice(context, isDev);
    }

    /**
     * 上报捕获的异常
     */
    public void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    /**
     * 上报自定义异常
     */
    public void postException(int category, String type, String error, String stack, Map<String, String> extras) {
        CrashReport.postException(category, type, error, stack, extras);
    }

    /**
     * 测试Native Crash上报
     */
    public void testNativeCrash() {
        CrashReport.testNativeCrash(false, true, false);
    }

    /**
     * 测试Java Crash上报
     */
    public void testJavaCrash() {
        CrashReport.testJavaCrash();
    }

    /**
     * 测试ANR上报，仅用于测试，请勿轻易调用
     */
    public void testANRCrash() {
        CrashReport.testANRCrash();
    }


    /**
     * Static pass-throughs to CrashSightLog, one per level, which the crashSightLog action selects
     * by its numeric level string.
     */
    public static class CRASHSIGHTLogUpload {

        public static void d(String logTag, String logMsg) {
            CrashSightLog.d(logTag, logMsg);
        }

        public static void e(String logTag, String logMsg) {
            CrashSightLog.e(logTag, logMsg);
        }

        public static void i(String logTag, String logMsg) {
            CrashSightLog.i(logTag, logMsg);
        }

        public static void v(String logTag, String logMsg) {
            CrashSightLog.v(logTag, logMsg);
        }

        public static void w(String logTag, String logMsg) {
            CrashSightLog.w(logTag, logMsg);

        }
    }
}
