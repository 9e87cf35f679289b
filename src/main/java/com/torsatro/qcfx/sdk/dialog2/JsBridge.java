/*
 * Gives notice-page script access to device details: NoticeDialog registers it as "android", so
 * pages call android.getExtInfo().
 */
package com.torsatro.qcfx.sdk.dialog2;

import android.webkit.JavascriptInterface;

import com.torsatro.qcfx.sdk.device.DeviceInfo;

public class JsBridge {
    public JsBridge(NoticeDialog dialog) {
    }

    @JavascriptInterface
    public String getExtInfo() {
        DeviceInfo info = DeviceInfo.getInstance();
        return info.buildDeviceInfo();
    }
}
