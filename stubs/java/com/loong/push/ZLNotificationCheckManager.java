/*
 * Hands out one shared instance and keeps the two listeners in static fields without ever calling
 * them; every other call only writes its name to the debug log, and action always answers
 * COMMON_SDK_NO_ACTION.
 */
package com.loong.push;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.loong.push.listeners.ZLNotificationCheckListener;
import com.loong.push.listeners.ZLNotificationSetListener;

import java.util.HashMap;

/**
 * Stand-in for the maker's ZLNotification module (not in this repository): the members CommonSDK
 * calls. It schedules no notification and claims no action name.
 */
public class ZLNotificationCheckManager {
    private static final String TAG = "ZLNotification(stand-in)";
    private static final ZLNotificationCheckManager INSTANCE = new ZLNotificationCheckManager();
    private static ZLNotificationSetListener sSetListener;
    private static ZLNotificationCheckListener sCheckListener;

    public static ZLNotificationCheckManager getInstance() {
        return INSTANCE;
    }

    public static void setZLNotificationSetListener(ZLNotificationSetListener listener) {
        sSetListener = listener;
    }

    public static void setZLNotificationCheckListener(ZLNotificationCheckListener listener) {
        sCheckListener = listener;
    }

    public void init(Activity activity) {
        Log.d(TAG, "init");
    }

    public void areNotificationsEnabled() {
        Log.d(TAG, "areNotificationsEnabled");
    }

    public void onResume(Activity activity, Intent intent) {
        Log.d(TAG, "onResume");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void shutdownResource() {
        Log.d(TAG, "shutdownResource");
    }

    public String action(Activity activity, String actionName, HashMap<String, String> params) {
        return "COMMON_SDK_NO_ACTION";
    }
}
