/*
 * Handles a small set of permission, version and app-link actions for an Activity by name and
 * returns the results as strings. A permission request made through action stores the callback in
 * a static field and uses a fixed request code. The host must then forward
 * onRequestPermissionsResult so the outcome reaches that callback. An unknown action name throws
 * an exception instead of returning a marker value.
 */
package com.fennolor.unisdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class UniUtil {
    private static final String TAG = "UniUtil";

    /**
     * The callback is shared by action and onRequestPermissionsResult. It is replaced only when
     * action receives a non-null callback, so the last non-null one stays in use.
     */
    private static SDKInterface.CustomActionCallBack mCallback;

    /**
     * onRequestPermissionsResult ignores any result whose request code differs from this one.
     */
    private static final int PERMISSION_REQUEST_CODE = 25706010;


    /**
     * Returns "" for actions that report nothing directly, such as requestPermissions and openApp,
     * or whose lookup failed.
     */
    public static String action(Activity activity, String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) throws Exception {
        if (null != callback) {
            mCallback = callback;
        }
        String result = "";

        if (UniUtilFunctionName.CHECK_SELF_PERMISSION.getFunctionName().equals(actionName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The int from checkSelfPermission is returned as text: "0" for PERMISSION_GRANTED
                // and "-1" for PERMISSION_DENIED. Below API 23 the answer is "0".
                result = activity.checkSelfPermission(params.get("permission")) + "";
            } else {
                result = "0";
            }
        } else if (UniUtilFunctionName.SHOULD_SHOW_REQUEST_PERMISSION_RATIONALE.getFunctionName().equals(actionName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = activity.shouldShowRequestPermissionRationale(params.get("permission")) + "";
            } else {
                result = "false";
            }
        } else if (UniUtilFunctionName.REQUEST_PREMISSIONS.getFunctionName().equals(actionName)) {
            try {
                // "permissions" holds a JSON array string, e.g. ["android.permission.CAMERA"].
                // Parse errors are logged and the result stays "". From API 23 the outcome arrives
                // later through onRequestPermissionsResult; before, all are reported granted at once.
                JSONArray jsonArray = new JSONArray(params.get("permissions"));
                String[] permissionArray = new String[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.d(TAG, "jsonArray[" + i + "] = " + jsonArray.getString(i));
                    permissionArray[i] = jsonArray.getString(i);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(permissionArray, PERMISSION_REQUEST_CODE);
                } else {
                    HashMap<String, String> permissionResult = new HashMap<>();
                    permissionResult.put("permissions", params.get("permissions"));

                    JSONArray grantResults = new JSONArray();
                    // One "0" is added per requested permission. For example, two permissions give
                    // ["0","0"], a JSON array of strings.
                    for (int i = 0; i < permissionArray.length; i++) {
                        grantResults.put("0");
                    }
                    permissionResult.put("grantResults", grantResults.toString());
                    if (mCallback != null) {
                        mCallback.onAction("onRequestPermissions", permissionResult);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "requestPermissions exception - " + e.getMessage());
            }
        } else if (UniUtilFunctionName.GET_ANDROID_API_VERSION.getFunctionName().equals(actionName)) {
            result = Build.VERSION.SDK_INT + "";
        } else if (UniUtilFunctionName.GET_TARGET_SDK_VERSION.getFunctionName().equals(actionName)) {
            try {
                // If the package lookup fails, the exception is logged and the result stays "".
                ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                int targetSdkVersion = applicationInfo.targetSdkVersion;
                result = targetSdkVersion + "";
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "getTargetSdkVersion exception - " + e.getMessage());
            }
        } else if (UniUtilFunctionName.OPEN_APP.getFunctionName().equals(actionName)) {
            String url = params.get("url");
            // The result stays "", whether or not a handler opened the link.
            openAppLink(activity, url);
        } else if (UniUtilFunctionName.ACTION_AVAILABLE.getFunctionName().equals(actionName)) {
            String availableActionName = params.get("availableActionName");
            // An unknown name throws instead of returning "false", so a caller of this check
            // receives either "true" or an exception.
            if (!UniUtilFunctionName.containsFunctionName(availableActionName)) {
                throw new Exception(availableActionName + " is not available in UniUtil Module");
            } else {
                result = "true";
            }
        } else {
            // Any other action name throws, and the message names the action.
            throw new Exception(actionName + " no exist in UniUtil Module");
        }

        return result;
    }

    /**
     * Both arrays are converted to JSON array strings under the same keys used on the pre-23 path.
     * If a conversion throws, that key is left out of the map sent to the callback.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            HashMap<String, String> permissionResult = new HashMap<String, String>();

            try {
                JSONArray jsonArray = new JSONArray(permissions);
                permissionResult.put("permissions", jsonArray.toString());
            } catch (JSONException e) {
                Log.d(TAG, permissions + " to jsonarray exception - " + e.getMessage());
            }

            try {
                JSONArray jsonArray = new JSONArray(grantResults);
                permissionResult.put("grantResults", jsonArray.toString());
            } catch (JSONException e) {
                Log.d(TAG, grantResults + " to jsonarray exception - " + e.getMessage());
            }

            if (mCallback != null) {
                mCallback.onAction("onRequestPermissions",permissionResult);
            }
        }
    }

    /**
     * A null or blank URL is ignored. Otherwise the URL opens through ACTION_VIEW in a new task,
     * and any Throwable, such as having no app to handle the URL, is logged and not passed on.
     */
    private static void openAppLink(Activity activity, String urlString) {
        Log.d(TAG, "openAppLink url = " + urlString);

        if (urlString == null || TextUtils.isEmpty(urlString.trim())) {
            Log.d(TAG, "url null or empty");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Throwable e) {
            Log.d(TAG, " openAppLink exception e = " + e.getMessage());
        }
    }
}
