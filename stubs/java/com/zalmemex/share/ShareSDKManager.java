/*
 * Every call only writes a debug log line under TAG; the stored listener is never invoked.
 */
package com.zalmemex.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.fennolor.sdk.core.open.SDKInterface;
import com.zalmemex.share.listeners.ShareSDKListener;

import java.util.HashMap;

/**
 * Stand-in for the maker's Share module (not in this repository): the members CommonSDK and
 * ZLApplication call. It shares nothing and claims no action name.
 */
public class ShareSDKManager {
    private static final String TAG = "ShareSDKManager(stand-in)";
    private static final ShareSDKManager INSTANCE = new ShareSDKManager();
    private static ShareSDKListener sListener;

    public static ShareSDKManager getInstance() {
        return INSTANCE;
    }

    public static void onApplicationCreate(Application application) {
        Log.d(TAG, "onApplicationCreate");
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public static void setShareSDKListener(ShareSDKListener listener) {
        sListener = listener;
    }

    public void init(Activity activity, HashMap<String, String> params) {
        Log.d(TAG, "init " + params);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public String action(Activity activity, String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        return "COMMON_SDK_NO_ACTION";
    }
}
