/*
 * Lists named actions, each tied to a string, and builds a static map from each string back to its
 * constant so a caller can check a name with one lookup.
 */
package com.fennolor.daizong.utils;

import java.util.HashMap;
import java.util.Map;

public enum ZLFunctionName {
    /**
     * 初始化岱宗sdk
     */
    INIT_DAIZONG("initDaizong"),


    ZL_BI_EVENT_UPLOAD("zlBiEventUpload"),

    ACTION_AVAILABLE("actionAvailable");


    private static final Map<String, ZLFunctionName> FUNCTION_NAME_MAP = new HashMap<>();
    private final String functionName;

    static {
        // Runs once at class load, after every constant exists; if two constants shared a string,
        // only the later one would stay in the map.
        for (ZLFunctionName entry : ZLFunctionName.values()) {
            FUNCTION_NAME_MAP.put(entry.getFunctionName(), entry);
        }
    }

    ZLFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    /**
     * Exact, case-sensitive match; a null or unknown name gives false.
     */
    public static boolean containsFunctionName(String actionName) {
        return FUNCTION_NAME_MAP.containsKey(actionName);
    }
}
