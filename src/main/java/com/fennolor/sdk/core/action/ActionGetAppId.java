/*
 * Handles the "getAppId" custom action by returning the app id held by the SDK instance. All the
 * incoming maps, params and the callback are ignored.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionGetAppId implements ActionImplement {
    @Override
    public String getActionName() {
        // This name must match the key UnisdkInterfacePlugin dispatches on, or the handler is
        // refused.
        return "getAppId";
    }

    @Override
    public String onAction(SDKBase sdkBase, Map<String, Param> initParams, Map<String, Param> paramCallMap, Map<String, Param> initCommonParam, String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callBack) {
        return sdkBase.getAppid();
    }
}
