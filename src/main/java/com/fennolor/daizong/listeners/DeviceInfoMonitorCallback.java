/*
 * Callback that receives a module name and a map of string results.
 */
package com.fennolor.daizong.listeners;

import java.util.HashMap;

public interface DeviceInfoMonitorCallback {
    void onDeviceInfoCallback(String moduleName, HashMap<String,String> resultMap);
}
