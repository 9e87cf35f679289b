/*
 * Handles the "getInitParamByName" custom action by returning the string value of one configured
 * parameter, chosen by the caller's "key" entry in params.
 */
package com.fennolor.sdk.core.action;

import android.util.Log;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionGetInitParamByName implements ActionImplement{
    @Override
    public String getActionName() {
        return "getInitParamByName";
    }

    @Override
    public String onAction(SDKBase sdkBase, Map<String, Param> initParams, Map<String, Param> paramCallMap, Map<String, Param> initCommonParam, String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callBack) {
        // The lookup key comes from params under "key" and is searched only in paramCallMap,
        // not initParams or initCommonParam.
        String key = params.get("key");
        // A missing "key" entry leaves the key null, which is then looked up like any other key.
        if (paramCallMap.containsKey(key)) {
            return paramCallMap.get(key).getStringValue();
        }else {
            Log.e(SDKBase.TAG, "action[" + actionName + "] param[" + key + "] did not handle ,please check init common config");
        }
        // Reached only when the key is absent from paramCallMap, so callers must accept a null
        // result.
        return null;
    }
}
