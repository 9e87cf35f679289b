package com.fennolor.sdk.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一设备号: the unique device id that the BI/ad-tracking server gives this install, used by
 * SystemUtil in place of its local id when the string resource BiAdvTracking_uniqueDeviceEnabled
 * is "true". The id is asked for at the address in BiAdvTracking_uniqueDeviceUrl, whose answer
 * is JSON with a "deviceId"; it is kept for the process once received.
 */
public class ZLDeviceIdUtil {
    private static final String TAG = "ZLDeviceIdUtil";
    private static final String KEY_UNIQUE_DEVICE_ENABLED = "BiAdvTracking_uniqueDeviceEnabled";
    private static final String KEY_UNIQUE_DEVICE_URL = "BiAdvTracking_uniqueDeviceUrl";

    private static String sDeviceId = "";
    /**
     * The response of the last request that gave no id, null after a request that gave one.
     */
    private static Map<String, String> sFailedResponseMap = null;

    public static boolean getBiAdvTrackingUniqueDeviceEnabled(Context context) {
        return "true".equals(getResString(context, KEY_UNIQUE_DEVICE_ENABLED));
    }

    /**
     * The id from the server, or "" when it cannot be had; a failed request is asked again on the
     * next call.
     */
    public static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        Map<String, String> request = new HashMap<>();
        request.put(HttpRequestUtil.REQUEST_URL_PARAMS, getResString(context, KEY_UNIQUE_DEVICE_URL)
                + "?packageName=" + context.getPackageName());
        Map<String, String> response = HttpRequestUtil.sendGetRequest(request);
        try {
            if ("0".equals(response.get("flag"))) {
                sDeviceId = new JSONObject(response.get("response")).optString("deviceId");
            }
        } catch (JSONException e) {
            Log.w(TAG, "getDeviceId response is not json", e);
        }
        sFailedResponseMap = TextUtils.isEmpty(sDeviceId) ? response : null;
        return sDeviceId;
    }

    public static Map<String, String> getRequestDeviceIdResponseMap() {
        return sFailedResponseMap;
    }

    private static String getResString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
