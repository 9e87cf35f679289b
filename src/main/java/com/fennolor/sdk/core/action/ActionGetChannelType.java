/*
 * Handles the "getChannelType" custom action by returning the SDK instance's channel name, so a
 * caller asking for the channel type gets that name string. The parameter maps, params and
 * callback are all unused.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionGetChannelType implements ActionImplement{

    @Override
    public String getActionName() {
        return "getChannelType";
    }

    @Override
    public String onAction(SDKBase sdkBase, Map<String, Param> initParams, Map<String, Param> paramCallMap, Map<String, Param> initCommonParam, String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callBack) {
        return sdkBase.getChannelName();
    }
}
