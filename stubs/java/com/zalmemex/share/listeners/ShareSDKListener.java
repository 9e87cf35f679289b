package com.zalmemex.share.listeners;

import java.util.Map;

/** Stand-in for the maker's Share module: its result listener. */
public interface ShareSDKListener {
    void onListener(Map<String, String> params);
}
