package com.fennolor.sdk.core.listeners;

import java.util.HashMap;

/**
 * 异步设备信息回调: receives each device info that SystemUtil fetches off the caller's thread,
 * with the name of the result and its values.
 */
public interface AsyncDeviceInfoBackListener {
    void onListener(String methodName, HashMap<String, String> msgMap);
}
