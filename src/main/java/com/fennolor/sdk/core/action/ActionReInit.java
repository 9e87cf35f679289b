/*
 * Handles the "reInit" custom action by calling the SDK's non-public initImpl method again through
 * reflection, with the call posted to the current activity's UI thread. It returns an empty string
 * at once, before the re-initialization has run, and never calls the callback.
 */
package com.fennolor.sdk.core.action;

import android.util.Log;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKImpl;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ActionReInit implements ActionImplement{
    private static final String TAG = ActionReInit.class.getSimpleName();
    @Override
    public String getActionName() {
        return "reInit";
    }

    @Override
    public String onAction(final SDKBase sdkBase, Map<String, Param> initParams, Map<String, Param> paramCallMap, Map<String, Param> initCommonParam, String actionName, HashMap<String, String> params, final SDKInterface.CustomActionCallBack callBack) {
        try {
            // getDeclaredMethod finds only a no-argument initImpl declared on SDKImpl itself, not
            // an inherited one. setAccessible lets a non-public method be invoked from this
            // package.
            final Method initImpl = SDKImpl.class.getDeclaredMethod("initImpl");
            initImpl.setAccessible(true);
            // With no current activity, nothing is posted and re-initialization is silently
            // skipped.
            if (SDKBase.getActivity() != null) {
                SDKBase.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This succeeds only when sdkBase is an SDKImpl; otherwise invoke
                            // throws IllegalArgumentException, which is logged.
                            initImpl.invoke(sdkBase);
                        } catch (IllegalAccessException e) {
                            Log.w(TAG, "", e);
                        } catch (IllegalArgumentException e) {
                            Log.w(TAG, "", e);
                        } catch (InvocationTargetException e) {
                            Log.w(TAG, "", e);
                        }
                    }
                });
            }
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "", e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "", e);
        }
        return "";
    }
}
