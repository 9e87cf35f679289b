package com.loong.push.listeners;

import java.util.Map;

/** Stand-in for the maker's ZLNotification module: the listener of local notifications. */
public interface ZLNotificationCheckListener {
    void onListener(int notificationCheckState, Map<String, String> params);
}
