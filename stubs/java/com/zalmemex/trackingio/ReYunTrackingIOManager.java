package com.zalmemex.trackingio;

import android.app.Application;
import android.util.Log;

import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's ReYun tracking module (not in this repository): the members CommonSDK
 * and ZLApplication call. It tracks nothing, has no device id ("") and claims no action name.
 */
public class ReYunTrackingIOManager {
    private static final String TAG = "ReYunTrackingIO(stand-in)";
    private static final ReYunTrackingIOManager INSTANCE = new ReYunTrackingIOManager();

    public static ReYunTrackingIOManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Application application) {
        Log.d(TAG, "preInit");
    }

    public void init(Application application) {
        Log.d(TAG, "init");
    }

    public String getDeviceId() {
        return "";
    }

    public void setEvent(String eventName, Map<String, String> params) {
        Log.d(TAG, "setEvent " + eventName + " " + params);
    }

    public String action(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        return "COMMON_SDK_NO_ACTION";
    }
}
