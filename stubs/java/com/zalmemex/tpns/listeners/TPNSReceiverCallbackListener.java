package com.zalmemex.tpns.listeners;

import java.util.Map;

/** Stand-in for the maker's TPNS module: the listener of received pushes. */
public interface TPNSReceiverCallbackListener {
    void onListener(String state, Map<String, String> params);
}
