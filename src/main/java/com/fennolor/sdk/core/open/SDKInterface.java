/*
 * Callback contracts: one signals completion, the other delivers a named result with string
 * params.
 */
package com.fennolor.sdk.core.open;

import java.util.HashMap;

public interface SDKInterface {

    interface CompleteCallBack {
        void onComplete();
    }

    interface CustomActionCallBack {
        void onAction(String actionName, HashMap<String, String> params);
    }
}
