/*
 * Enumerates the function names that this code recognizes and offers a lookup by exact string. The
 * lookup uses a map filled once from every constant when the enum is initialized.
 */
package com.fennolor.log.utils;

import java.util.HashMap;
import java.util.Map;

public enum ZLFunctionName {

    SET_SDK_CLIENT_LOG_SETTING("setSDKClientLogSetting"),
    ACTION_AVAILABLE("actionAvailable"),

    ;

    private static final Map<String,ZLFunctionName> FUNCTION_NAME_MAP = new HashMap<>();

    static {
        for (ZLFunctionName functionName : ZLFunctionName.values()) {
            FUNCTION_NAME_MAP.put(functionName.getFunctionName(), functionName);
        }
    }

    private final String functionName;

    ZLFunctionName(String functionName) {
        this.functionName = functionName;
    }

    /**
     * Case-sensitive exact match: "actionAvailable" is found, "ActionAvailable" is not, and null
     * gives false.
     */
    public static boolean containsFunctionName(String functionName){
        return FUNCTION_NAME_MAP.containsKey(functionName);
    }

    public String getFunctionName() {
        return functionName;
    }
}
