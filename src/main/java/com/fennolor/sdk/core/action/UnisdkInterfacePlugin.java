/*
 * Dispatches custom SDK actions by name. onCustomAction looks up or builds an ActionImplement,
 * caches it, and forwards every argument to its onAction, whose string becomes the result.
 * createActionImplement is the single table of known names, and each implementation's
 * getActionName must return that same name or the call is refused.
 */
package com.fennolor.sdk.core.action;

import android.util.Log;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class UnisdkInterfacePlugin {
    /**
     * Cache from action name to handler, created lazily and shared by all callers for the life of
     * the process.
     */
    private static Map<String, ActionImplement> sActionMap;

    public static ActionImplement createActionImplement(String actionName) {
        if (actionName.equals("getAppId")) {
            return new ActionGetAppId();
        } else if (actionName.equals("getChannelType")) {
            return new ActionGetChannelType();
        }else if (actionName.equals("getLoginExt")) {
            return new ActionGetLoginExt();
        }else if (actionName.equals("getInitParamByName")) {
            return new ActionGetInitParamByName();
        }else if (actionName.equals("reInit")) {
            return new ActionReInit();
        }else {
            Log.e(SDKBase.TAG, "action:" + actionName + " not implement");
        }

        return null;
    }

    public static String onCustomAction(SDKBase sdkBase, Map<String, Param> initParams, Map<String, Param> paramCallMap, Map<String, Param> initCommonParam, String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callBack) {
        Log.e(SDKBase.TAG, "action called:" + actionName);
        if (sActionMap == null) {
            sActionMap = new HashMap<String, ActionImplement>();
        }
        if (sActionMap.containsKey(actionName)) {
            ActionImplement actionImplement = sActionMap.get(actionName);
            // Cached handlers already passed this name check when they were inserted.
            if (actionImplement.getActionName().equals(actionName)) {
                return actionImplement.onAction(sdkBase, initParams, paramCallMap, initCommonParam, actionName, params, callBack);
            }else {
                Log.e(SDKBase.TAG, "actionImplement name not equal with function name:"+actionName);
            }

        }else {
            // On the first call for a name, "getAppId" builds ActionGetAppId, whose name matches,
            // so it is cached and run. An unknown name such as "foo" yields null, is not cached,
            // and is built again and logged on every call.
            ActionImplement actionImplement = createActionImplement(actionName);
            if (actionImplement != null && actionImplement.getActionName().equals(actionName)) {
                sActionMap.put(actionName, actionImplement);
                return actionImplement.onAction(sdkBase, initParams, paramCallMap, initCommonParam, actionName, params, callBack);
            } else {
                Log.e(SDKBase.TAG, "actionImplement name not equal with function name:"+actionName);
            }
        }
        // A null result means the action is unknown or its handler's name did not match.
        return null;
    }
}
