/*
 * onAction receives the adapter, the channel config maps from ConfigReader (empty when the adapter
 * has none), the engine's params and the game callback, and returns the string the engine gets
 * back.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件动作: one action that UnisdkInterfacePlugin runs by its name.
 */
public interface ActionImplement {
    String getActionName();

    String onAction(SDKBase sdkBase, Map<String, Param> initParams, Map<String, Param> paramCallMap, Map<String, Param> initCommonParam, String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callBack);
}
