package com.zalmemex.protocol;

import android.app.Activity;

import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;

/**
 * Stand-in for the maker's ZLUserProtocol module (not in this repository): the member CommonSDK
 * calls. It claims no action name.
 */
public class ZLUserProtocolManager {
    public static String action(Activity activity, String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        return "COMMON_SDK_NO_ACTION";
    }
}
