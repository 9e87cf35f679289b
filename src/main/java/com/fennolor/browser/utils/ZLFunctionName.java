/*
 * Enumerates the action names this browser module answers to and keeps a static name-to-constant
 * map, filled from values() once when the enum loads. containsFunctionName checks a raw string
 * with a single lookup, and a null or unknown name gives false.
 */
package com.fennolor.browser.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能名称，构建Map集合 map:<"functionName"><ZLFunctionName>
 */
public enum  ZLFunctionName {

    OPEN_URL("openUrl"), ACTION_AVAILABLE("actionAvailable");

    private final String functionName;

    private static final Map<String, ZLFunctionName> FUNCTION_NAME_MAP = new HashMap<>();

    static {
        for (ZLFunctionName zlFunctionName : ZLFunctionName.values()) {
            FUNCTION_NAME_MAP.put(zlFunctionName.getFunctionName(), zlFunctionName);
        }
    }

    ZLFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public static boolean containsFunctionName(String functionName) {
        return FUNCTION_NAME_MAP.containsKey(functionName);
    }

    public String getFunctionName() {
        return functionName;
    }
}
