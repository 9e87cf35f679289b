/*
 * Lists the function-name strings that CrashSightManager.action recognises, with each constant
 * carrying the exact string callers pass. A static map from string to constant is filled once when
 * the class loads and backs containsFunctionName, which answers the actionAvailable query.
 */
package com.zalmemex.crashsight.utils;

import java.util.HashMap;
import java.util.Map;

public enum ZLFunctionName {

    CRASHSIGHT_SET_LOG_PATH("crashSightSetLogPath"),

    SET_CRASHSIGHT_USER_ID("setCrashSightUserId"),

    CRASHSIGHT_SET_APP_VERSION("crashSightSetAppVersion"),

    CRASHSIGHT_TEST_CRASH("crashSightTestCrash"),

    CRASHSIGHT_EXCEPTION("crashSightException"),

    CRASHSIGHT_LOG("crashSightLog"),

    SET_CRASHSIGHT_USER_DATA("setCrashSightUserData"),

    //actions
    ACTION_AVAILABLE("actionAvailable"),
    ;

    private final String functionName;

    ZLFunctionName(final String functionName) {
        this.functionName = functionName;
    }

    /**
     * Keyed by function-name string and filled by the static block below, which runs after the
     * constants exist so values() is complete.
     */
    private final static Map<String, ZLFunctionName> FUNCTION_NAME_MAP = new HashMap<String, ZLFunctionName>();

    static {
        final ZLFunctionName[] values = values();
        for (final ZLFunctionName value : values) {
            FUNCTION_NAME_MAP.put(value.getFunctionName(), value);
        }
    }

    /**
     * The match is exact and case-sensitive; a null or unknown name returns false.
     */
    public static boolean containsFunctionName(final String functionName) {
        return FUNCTION_NAME_MAP.containsKey(functionName);
    }

    public String getFunctionName() {
        return functionName;
    }
}
