/*
 * Stand-in for the OAID library's DeviceIdentifier (com.github.gzuliyujiang.oaid): the member this
 * SDK calls. The IMEI is what the telephony service gives this app, or "" when it gives none or
 * refuses (an app without the privileged phone permission).
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceIdentifier {

    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }
}
