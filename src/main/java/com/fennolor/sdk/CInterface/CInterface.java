/*
 * Static bridge between the engine and the channel SDK. setUp must run first: it stores the
 * activity and the callback, hands the activity to SDKBase, and creates the FennolorSDK instance
 * that every other call uses, so any call made before it meets a null mSDKBase. action routes a
 * named request through an ordered chain of handlers and returns a string. Init, login, logout and
 * pay answer "" at once and report their results later through the callback. The lifecycle methods
 * forward to that instance with null as the last argument.
 */
package com.fennolor.sdk.CInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.fennolor.sdk.core.action.UnisdkInterfacePlugin;
import com.fennolor.sdk.core.open.ApkChannelTool;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.SystemUtil;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.unisdk.FennolorSDK;
import com.fennolor.unisdk.UniUtil;
import com.fennolor.unisdk.UniUtilFunctionName;
import com.fennolor.unisdk.utils.ZLFunctionName;

import java.util.HashMap;

/**
 * 引擎调用入口: the engine sets the SDK up with its activity and the game's result callback, runs
 * functions by name with a params map, and forwards its activity's lifecycle here.
 */
public class CInterface {
    public static final String TAG = "CInterface";
    /** id of the USDK value in the APK's sign block */
    public static final long USDK_SIGN_BLOCK_ID = 0x5553444BL;

    /**
     * This field is public and static, so the same activity can be reached from outside this
     * class; each setUp replaces it.
     */
    public static Activity mActivity;
    private static SDKBase mSDKBase;
    private static SDKInterface.CustomActionCallBack mCallBack;

    public static void setUp(Activity activity, SDKInterface.CustomActionCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
        // SDKBase posts init, login, logout and pay to this activity's UI thread.
        SDKBase.setActivity(activity);
        mSDKBase = new FennolorSDK();
        mSDKBase.setCustomActionCallBack(callBack);
    }

    /**
     * Asked in turn: FunctionInterface, the UniSDK functions, init/login/logout/pay, UniUtil, and
     * last the SDK's customAction.
     */
    public static String action(String functionName, HashMap<String, String> params) {
        Log.d(TAG, "action " + functionName + " " + params);
        // FunctionInterface is asked first, so a name it handles never reaches the checks below.
        if (FunctionInterface.hasHandler(functionName, params)) {
            return FunctionInterface.action(functionName, params);
        } else if (UniSDKFunctionName.GET_UNI_SDK_VERSION.getFunctionName().equals(functionName)) {
            return mSDKBase.getUniSDKVersion();
        } else if (UniSDKFunctionName.GET_DEVICE_ID_BY_SERVER.getFunctionName().equals(functionName)) {
            return SystemUtil.getDeviceId(mActivity);
        } else if (UniSDKFunctionName.GET_USDK_SIGN_BLOCK_VALUE.getFunctionName().equals(functionName)) {
            return ApkChannelTool.getValueById(mActivity, USDK_SIGN_BLOCK_ID);
        } else if (UniSDKFunctionName.ACTION_AVAILABLE.getFunctionName().equals(functionName)) {
            // The names answered here; the modules and the channel answer for theirs below.
            String name = params.get("availableActionName");
            // The name is passed to createActionImplement only when it is non-null. If no check
            // matches, this branch does not return, and the request falls through to customAction
            // with the original function name, so the plugin or the channel gives the answer.
            if (FunctionInterface.hasHandler(name, params) || UniSDKFunctionName.containsFunctionName(name)
                    || UniUtilFunctionName.containsFunctionName(name)
                    || (name != null && UnisdkInterfacePlugin.createActionImplement(name) != null)) {
                return "true";
            }
        } else if (ZLFunctionName.INIT.getFunctionName().equals(functionName)) {
            mSDKBase.init();
            // The empty string only acknowledges the call; the outcome arrives later through the
            // callback.
            return "";
        } else if (ZLFunctionName.LOGIN.getFunctionName().equals(functionName)) {
            mSDKBase.login();
            return "";
        } else if (ZLFunctionName.LOGOUT.getFunctionName().equals(functionName)) {
            mSDKBase.logout();
            return "";
        } else if (ZLFunctionName.PAY.getFunctionName().equals(functionName)) {
            // OrderParams copies the map and treats a null map as empty.
            mSDKBase.pay(new OrderParams(params));
            return "";
        } else if (UniUtilFunctionName.containsFunctionName(functionName)) {
            try {
                // Any Exception thrown by UniUtil is logged and reaches the engine as an empty
                // result.
                return UniUtil.action(mActivity, functionName, params, mCallBack);
            } catch (Exception e) {
                Log.w(TAG, "UniUtil action " + functionName, e);
                return "";
            }
        }
        // Every name not answered above ends here, including an ACTION_AVAILABLE query that the
        // chain could not confirm.
        return mSDKBase.customAction(functionName, params, mCallBack);
    }

    /*************** ## 生命周期 ## ***************/
    public static void onCreate(Bundle savedInstanceState) {
        mSDKBase.onCreate(savedInstanceState, null);
    }

    public static void onStart() {
        mSDKBase.onStart(null);
    }

    public static void onRestart() {
        mSDKBase.onRestart(null);
    }

    public static void onResume() {
        mSDKBase.onResume(null);
    }

    public static void onPause() {
        mSDKBase.onPause(null);
    }

    public static void onStop() {
        mSDKBase.onStop(null);
    }

    public static void onDestroy() {
        mSDKBase.onDestroy(null);
    }

    public static void onNewIntent(Intent intent) {
        mSDKBase.onNewIntent(intent, null);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSDKBase.onActivityResult(requestCode, resultCode, data, null);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mSDKBase.onRequestPermissionsResult(requestCode, permissions, grantResults, null);
        // Permission results go first to the adapter and then to UniUtil.
        UniUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * True when the SDK takes the key (the back key, for exit).
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return mSDKBase.onKeyDown(keyCode, event, null);
    }
}
