/*
 * Handles the "getLoginExt" custom action by returning the extra info of the logged-in account. It
 * never returns null, and an empty string covers both "no account" and "no extra info".
 */
package com.fennolor.sdk.core.action;

import android.util.Log;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionGetLoginExt implements ActionImplement{
    @Override
    public String getActionName() {
        return "getLoginExt";
    }

    @Override
    public String onAction(SDKBase sdkBase, Map<String, Param> initParams, Map<String, Param> paramCallMap, Map<String, Param> initCommonParam, String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callBack) {
        if (sdkBase.getAccount() != null) {
            String extInfo = sdkBase.getAccount().getExtInfo();
            // Account starts extInfo as an empty string, but setExtInfo can store null, so null is
            // mapped back to empty here.
            if (extInfo == null) {
                extInfo = "";
            }
            return extInfo;
        }else {
            Log.e(SDKBase.TAG, "call getLoginExt error: not account exist, check login state");
            return "";
        }
    }
}
