/*
 * Lists the utility function names, each tied to the exact string a caller passes. A static map
 * from string to constant answers containsFunctionName in one lookup.
 */
package com.fennolor.unisdk;

import java.util.HashMap;
import java.util.Map;

public enum  UniUtilFunctionName {
    CHECK_SELF_PERMISSION("checkSelfPermission"),
    SHOULD_SHOW_REQUEST_PERMISSION_RATIONALE("shouldShowRequestPermissionRationale"),
    /**
     * The constant keeps its spelling, while the string it carries is "requestPermissions".
     */
    REQUEST_PREMISSIONS("requestPermissions"),
    GET_ANDROID_API_VERSION("getAndroidApiVersion"),
    GET_TARGET_SDK_VERSION("getTargetSdkVersion"),
    OPEN_APP("openApp"),
    ACTION_AVAILABLE("actionAvailable");

    public String getFunctionName() {
        return functionName;
    }

    private final String functionName;

    private UniUtilFunctionName(final String name){
        this.functionName = name;
    }

    private static final Map<String, UniUtilFunctionName> FUNCTION_NAME_MAP = new HashMap<>();

    static {
        // Enum constants are created before this block runs, so values() already holds all seven.
        for (final UniUtilFunctionName functionName : UniUtilFunctionName.values()) {
            FUNCTION_NAME_MAP.put(functionName.getFunctionName(), functionName);
        }
    }

    public static boolean containsFunctionName(final String functionName) {
        // The match is exact and case-sensitive. A null name returns false, because the map holds
        // no null key.
        return FUNCTION_NAME_MAP.containsKey(functionName);
    }
}
