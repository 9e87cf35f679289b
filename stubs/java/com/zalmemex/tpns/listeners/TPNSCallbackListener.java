package com.zalmemex.tpns.listeners;

import java.util.Map;

/** Stand-in for the maker's TPNS module: the listener of its operations. */
public interface TPNSCallbackListener {
    void onListener(String operateState, Map<String, String> params);
}
