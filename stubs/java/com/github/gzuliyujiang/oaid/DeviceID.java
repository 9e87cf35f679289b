/*
 * Stand-in for the OAID library's DeviceID (com.github.gzuliyujiang.oaid): the members this SDK
 * calls. This machine has no device OAID service, so getOAID answers with an error, as the library
 * does on a device without one.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }

    /**
     * The system's Android ID, or "" when there is none.
     */
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
