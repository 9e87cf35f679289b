package com.loong.push.application;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the maker's ZLNotification module: the application hook ZLApplication calls.
 */
public class ZLNotificationApplication {
    public static void registerActivityLifecycleCallbacks(Application application) {
        Log.d("ZLNotification(stand-in)", "registerActivityLifecycleCallbacks");
    }
}
