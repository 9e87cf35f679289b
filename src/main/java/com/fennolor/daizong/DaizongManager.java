/*
 * Wraps the DaiZong native reporting library behind a lazily created singleton that dispatches
 * string-named actions, initializes the library once and sends device activation and step reports.
 * init stores the Activity and a SharedPreferences file, registers a listener for asynchronous
 * device info, then initializes the native side and logs startup codes. When the OAID result
 * arrives, the listener re-applies channel settings, records the OAID and reports activations. A
 * 5-second main-thread timer sends the first-install activation if the listener has not already
 * done so. Before init has run, every action except actionAvailable and initDaizong, and both
 * device-id report methods, do nothing.
 */
package com.fennolor.daizong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fennolor.daizong.listeners.DeviceInfoMonitorCallback;
import com.fennolor.daizong.utils.ZLFunctionName;
import com.fennolor.sdk.core.listeners.AsyncDeviceInfoBackListener;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DaizongManager {

    /**
     * Also names the private SharedPreferences file that holds the first-install marker.
     */
    private static final String TAG = "DaizongManager";

    /**
     * Empty until the OAID callback fills it from the oaId entry;
     * reYunDeviceIdRequestToSdkStepLogReport embeds it in its JSON.
     */
    private String oaid = "";

    /**
     * 无对应方法时的返回值
     */
    private static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";

    private static volatile DaizongManager instance;
    public static final String SUB_CHANNEL_TAG = "subChannel";
    public static final String INSTALL_FROM_TAG = "installFrom";
    public static final String APP_ID_TAG = "appId";

    /**
     * 是否初始化Daizong
     */
    private static boolean mIsInitDaizong = false;
    /**
     * 是否进行了action上报
     */
    private boolean mIsLogStartDaizong = false;

    /**
     * Null until init runs.
     */
    private SharedPreferences mSharedPreferences;

    private DaizongManager() {}

    public static DaizongManager getInstance() {
        if (instance == null) {
            synchronized (DaizongManager.class) {
                if (instance == null) {
                    instance = new DaizongManager();
                }
            }
        }
        return instance;
    }

    private Activity mActivity;
    private DeviceInfoMonitorCallback mDeviceInfoMonitorCallback = null;

    @SuppressLint("DiscouragedApi")
    private String getResStringByName(String resStringName, String defValue) {
        try {
            return mActivity.getString(mActivity.getResources().getIdentifier(resStringName,
                    "string", mActivity.getPackageName()));
        } catch (Exception e) {
            Log.w(TAG, "getResStringByName exists exception", e);
            return defValue;
        }
    }

    /**
     * Defaults to true until setInstalledApp stores false, so it reads true only on runs before
     * code 1000 has been sent.
     */
    private boolean isInstallApp() {
        return mSharedPreferences.getBoolean("isInstallApp", true);
    }

    /**
     * Runs right after dzInit and again in the OAID callback; a null or empty subChannel is
     * skipped rather than sent.
     */
    private void setDaizongConfig(String subChannel) {
        //设置第三方广告投放ID
        DaiZong.dzSetAdAppId(getResStringByName("BiAdvTracking_adAppId", ""));
        //传入subChannel，dzInit之后执行
        if (!TextUtils.isEmpty(subChannel)) {
            DaiZong.dzSetSubChannelString(subChannel);
        }
    }

    private void setInstalledApp() {
        // apply writes asynchronously; the marker is read again only on the next init.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isInstallApp", false);
        editor.apply();
    }

    /**
     * 用于执行指定功能
     *
     * @param activity          Activity实例
     * @param functionName      方法名
     * @param params            参数
     * @param eventCallBack     回调
     * @return 执行结果
     */
    public String action(Activity activity, String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack eventCallBack) {

        // functionName is reused to hold the queried name, which is then checked against
        // ZLFunctionName.
        if (ZLFunctionName.ACTION_AVAILABLE.getFunctionName().equals(functionName)) {
            functionName = params.get("availableActionName");
            if (ZLFunctionName.containsFunctionName(functionName)) {
                return "true";
            }
            return COMMON_SDK_NO_ACTION;
        } else if (ZLFunctionName.INIT_DAIZONG.getFunctionName().equals(functionName)) {
            // Reads appId, subChannel and installFrom from params; null values are accepted, and
            // init skips the empty ones.
            init(activity, params.get(APP_ID_TAG), params.get(SUB_CHANNEL_TAG), params.get(INSTALL_FROM_TAG));
            return "";
        } else if (!mIsInitDaizong) {
            return COMMON_SDK_NO_ACTION;
        } else if (ZLFunctionName.ZL_BI_EVENT_UPLOAD.getFunctionName().equals(functionName)) {
            //事件上报
            try {
                // Removed first so that the event name is not copied into the extras JSON; every
                // remaining entry becomes a string field.
                String eventName = params.remove("eventName");
                JSONObject jsonObject = new JSONObject();
                if (!params.isEmpty()) {
                    try {
                        Set<String> keys = params.keySet();
                        for (String key : keys) {
                            jsonObject.put(key, params.get(key));
                        }
                    } catch (JSONException jsonException) {
                        Log.d(TAG, "zlBiEventUpload event exists JSONException");
                    }
                }
                // Example: {eventName=pay, transactionId=T1, currencyType=CNY, currencyAmount=6,
                // level=3} logs extras {"level":"3"}, and the three payment values go to their
                // setters; the removals also change the caller's map.
                if ("pay".equals(eventName)) {
                    // These go to their own setters, so they are kept out of the extras too.
                    String transactionId = params.remove("transactionId");
                    String currencyType = params.remove("currencyType");
                    String currencyAmount = params.remove("currencyAmount");
                    jsonObject.remove("transactionId");
                    jsonObject.remove("currencyType");
                    jsonObject.remove("currencyAmount");
                    DaiZong.dzSetTransactionId(transactionId);
                    DaiZong.dzSetCurrencyType(currencyType);
                    DaiZong.dzSetCurrencyAmount(currencyAmount);
                } else {
                    // Before logging, non-pay events replace any payment fields set by an earlier
                    // pay event with empty strings.
                    DaiZong.dzSetTransactionId("");
                    DaiZong.dzSetCurrencyType("");
                    DaiZong.dzSetCurrencyAmount("");
                }
                DaiZong.dzLogEvent(eventName, jsonObject.toString());
            } catch (Throwable throwable) {
                // Any native or JSON failure is logged, and the action still returns an empty
                // string.
                Log.w(TAG, "zlBiEventUpload", throwable);
            }
            return "";
        } else {
            return COMMON_SDK_NO_ACTION;
        }
    }

    public void init(final Activity activity) {
        // Same as the full init with no appId, subChannel or installFrom.
        init(activity, null, null, null);
    }

    /**
     * 初始化Daizong
     *
     * @param activity    上下文
     * @param appId       应用ID
     * @param subChannel  子渠道
     * @param installFrom 安装来源
     */
    public void init(final Activity activity, final String appId, final String subChannel, final String installFrom) {
        if (mIsInitDaizong) {
            return;
        }
        // Set before the listener and native calls, so any later call to init returns at once.
        mIsInitDaizong = true;
        this.mActivity = activity;
        mSharedPreferences = mActivity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        //APP是否第一次安装
        final boolean isInstallApp = isInstallApp();
        // Only onGetOAIDAsync is acted on; every callback, including other names and ones whose
        // handling threw, is then forwarded to mDeviceInfoMonitorCallback.
        SDKBase.setAsyncDeviceInfoBackListener(new AsyncDeviceInfoBackListener() {
            @Override
            public void onListener(final String methodName, HashMap<String, String> msgMap) {
                try {
                    Log.d(TAG, "callbackName:" + methodName + " map:" + (msgMap == null ? "" : msgMap.toString()));
                    String isCertInvalid = "";
                    if ("onGetOAIDAsync".equals(methodName)) {
                        // Re-applies the ad app id, subChannel and installFrom now that the native
                        // side has been initialized.
                        setDaizongConfig(subChannel);
                        if (!TextUtils.isEmpty(installFrom)) {
                            //设置安装来源，API接口
                            DaiZong.dzSetInstallFrom(installFrom);
                        }
                        if (msgMap != null) {
                            oaid = msgMap.get("oaId");
                            isCertInvalid = msgMap.get("isCertInvalid");
                        }
//                        初始化完成，开始上报
                        if (isInstallApp && !mIsLogStartDaizong) {
                            mIsLogStartDaizong = true;
                            Log.d(TAG, "dzLogDeviceActive is call---1000");
                            DaiZong.dzLogDeviceActive("1000","","");
                            setInstalledApp();
                        }
                        Log.d(TAG, "dzLogDeviceActive is call---1003");
                        // Sent on every OAID callback, unlike 1000, which is sent only for a first
                        // install.
                        DaiZong.dzLogDeviceActive("1003","","");

                        // 获取到OAID证书信息验证状态，如果无效上报给岱宗
                        if ("true".equals(isCertInvalid)) {
                            //OAID证书无效信息上报
                            Log.d(TAG, "dzLogZLSDKStepLogReport is call---11000000");
                            // Builds a string such as
                            // {packageName=pkg,appId=42,appVersion=...,svnVersion=...,msg=OAID
                            // cert invalid}; the appId part is left out when appId is empty.
                            StringBuilder stepExtraBuilder = new StringBuilder("{packageName=").append(mActivity.getPackageName());
                            if (!TextUtils.isEmpty(appId)){
                                stepExtraBuilder.append(",appId=").append(appId);
                            }
                            stepExtraBuilder.append(",appVersion=").
                                    append(SDKBase.getApplicationVersion(mActivity)).
                                    append(",svnVersion=").
                                    append(SDKBase.getSdkSvnVersion(mActivity)).
                                    append(",msg=").append("OAID cert invalid").
                                    append("}");
                            DaiZong.dzLogZLSDKStepLogReport("11000000", "error", "", stepExtraBuilder.toString());
                        }
                    }
                } catch (Throwable throwable) {
                    Log.w(TAG, "asyncDeviceInfoBack", throwable);
                }
                if (null != mDeviceInfoMonitorCallback) {
                    mDeviceInfoMonitorCallback.onDeviceInfoCallback(methodName, msgMap);
                }
            }
        });
        try {
            // The Activity is handed over before initZLSDK and dzInit, and setDaizongConfig
            // follows dzInit, as its own comment requires.
            DaiZong.setActivity(mActivity);
            //初始化SDK
            DaiZong.initZLSDK();
            DaiZong.dzInit("config/daizong_config.xml", mActivity.getExternalFilesDir(null).getPath());
            setDaizongConfig(subChannel);
            if (!TextUtils.isEmpty(installFrom)) {
                try {
                    //设置安装来源，API接口
                    DaiZong.dzSetInstallFrom(installFrom);
                } catch (Exception | Error e) {
                    Log.d(TAG, e.toString());
                }
            }
            //5秒之后，如果dzLogDeviceActive还没有调用，为其进行上报
            if (isInstallApp) {
                // Posted to the main looper; after 5000 ms it sends code 1000 only if the OAID
                // listener has not already done so.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsLogStartDaizong) {
                            mIsLogStartDaizong = true;
                            Log.d(TAG, "5 second dzLogDeviceActive is call---1000");
                            DaiZong.dzLogDeviceActive("1000","","");
                            setInstalledApp();
                        }
                    }
                } ,5000L);
            }
            // Startup codes 1 and 2, with step reports 1001 and 1002, are sent on every successful
            // init, independent of the OAID callback.
            DaiZong.dzLogDeviceActive("1","","");
            DaiZong.dzLogStepLogReport("1001","","");

            DaiZong.dzLogDeviceActive("2","","");
            DaiZong.dzLogStepLogReport("1002","","");
        } catch (Throwable throwable) {
            // A native failure here is only logged; mIsInitDaizong stays true, so init is not
            // attempted again.
            Log.w(TAG, "initDaizong", throwable);
        }
    }

    /**
     * 接入瑞云的渠道，请求发送设备号时使用
     * @param deviceId 设备ID
     */
    public void reYunDeviceIdRequestToSdkStepLogReport(String deviceId) {
        if (!mIsInitDaizong) {
            return;
        }
        // Sends the device id with extras of the form {"oaid": "<value>"}; the value is empty if
        // the OAID callback has not arrived yet.
        DaiZong.dzLogAdDeviceId(deviceId, "{\"oaid\": \"" + oaid + "\"}");
    }

    /**
     * 设置设备号以及OAID等信息回调监听器
     *
     * @param callback 设备号以及OAID等信息回调监听器
     */
    public void setDeviceInfoMonitorCallback(DeviceInfoMonitorCallback callback) {
        mDeviceInfoMonitorCallback = callback;
    }

    /**
     * 接入第三方渠道请求设备号结果上报
     */
    public void thirdPartyChannelRequestDeviceIdResponseToSdkStepLogReport() {
        if (!mIsInitDaizong) {
            return;
        }

        // Nothing is reported when SDKBase holds no response map; otherwise the map's toString is
        // embedded in the extras string.
        Map<?, ?> requestDeviceIdResponseMap = SDKBase.getAIDRequestDeviceIdResponseMap();
        if (null != requestDeviceIdResponseMap){
            //上报请求设备号结果
            Log.d(TAG, "request device id onListener is call---11000001");
            DaiZong.dzLogZLSDKStepLogReport("11000001", "warn", "",
                    "{" + "packageName=" + mActivity.getPackageName() +
                            ",appVersion=" + SDKBase.getApplicationVersion(mActivity) +
                            ",svnVersion=" + SDKBase.getSdkSvnVersion(mActivity) +
                            ",requestDeviceIdResponseMap=" + requestDeviceIdResponseMap + "}");
        }
    }
}
