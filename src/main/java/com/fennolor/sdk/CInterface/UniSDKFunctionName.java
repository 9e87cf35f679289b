/*
 * Maps function-name strings to enum constants so callers can check whether a name belongs to this
 * set.
 */
package com.fennolor.sdk.CInterface;

import java.util.HashMap;
import java.util.Map;

public enum UniSDKFunctionName {
    /** 获取UniSDK的版本号 **/
    GET_UNI_SDK_VERSION("getUniSDKVersion"),

    /** 获取设备标识 **/
    GET_DEVICE_ID_BY_SERVER("getDeviceIdByServer"),

    /** 签名块的值 **/
    GET_USDK_SIGN_BLOCK_VALUE("getUSDKSignBlockValue"),

    /*** 检查是否可用 ***/
    ACTION_AVAILABLE("actionAvailable");

    private final String functionName;

    UniSDKFunctionName(String functionName) {
        this.functionName = functionName;
    }

    /**
     * Filled once from values(); a duplicate name string would keep only the last constant.
     */
    private static final Map<String, UniSDKFunctionName> FUNCTION_NAME_MAP = new HashMap<>();

    static {
        for(UniSDKFunctionName e : values()) {
            FUNCTION_NAME_MAP.put(e.getFunctionName(), e);
        }
    }

    /**
     * Exact, case-sensitive match; null gives false because no null key is stored.
     */
    public static boolean containsFunctionName(String functionName) {
        return FUNCTION_NAME_MAP.containsKey(functionName);
    }

    public String getFunctionName() {
        return functionName;
    }
}
