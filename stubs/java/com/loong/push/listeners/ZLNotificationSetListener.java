package com.loong.push.listeners;

/** Stand-in for the maker's ZLNotification module: the listener of the notification switches. */
public interface ZLNotificationSetListener {
    void onListener(int notificationSetState);
}
