/*
 * Reads a string resource by name from the app's own package, and falls back to a default the
 * caller gives.
 */
package com.fennolor.log.utils;

import android.content.Context;
import android.util.Log;

public class ZLResUtil {

    private static final String TAG = "ZLResUtil";

    /**
     * Reads a string resource by name. A missing resource gives defaultValue.
     */
    public static String getResString(Context context, String name, String defaultValue) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no string of that name exists, so the default comes back
        // without calling getString.
        if (id == 0) {
            return defaultValue;
        }
        try {
            return context.getString(id);
        } catch (Exception e) {
            Log.w(TAG, "getResString exists exception", e);
            return defaultValue;
        }
    }
}
