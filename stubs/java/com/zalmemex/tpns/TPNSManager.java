package com.zalmemex.tpns;

import android.app.Activity;
import android.util.Log;

import com.fennolor.sdk.core.open.SDKInterface;
import com.zalmemex.tpns.listeners.TPNSCallbackListener;
import com.zalmemex.tpns.listeners.TPNSReceiverCallbackListener;

import java.util.HashMap;

/**
 * Stand-in for the maker's TPNS push module (not in this repository): the members CommonSDK
 * calls. It registers for no push and claims no action name.
 */
public class TPNSManager {
    private static final String TAG = "TPNSManager(stand-in)";
    private static final TPNSManager INSTANCE = new TPNSManager();
    private static TPNSReceiverCallbackListener sReceiverListener;

    public static TPNSManager getInstance() {
        return INSTANCE;
    }

    public static void setTPNSReceiverCallbackListener(TPNSReceiverCallbackListener listener) {
        sReceiverListener = listener;
    }

    public void init(Activity activity, HashMap<String, String> params, TPNSCallbackListener listener) {
        Log.d(TAG, "init " + params);
    }

    public String action(Activity activity, String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        return "COMMON_SDK_NO_ACTION";
    }
}
