/*
 * Enum of SDK entry-point names, each holding its string form, with a static map from that string
 * back to the constant so callers can test whether a name is known.
 */
package com.fennolor.unisdk.utils;

import java.util.HashMap;
import java.util.Map;

//函数名到枚举对象的映射
public enum ZLFunctionName {

    INIT("init"),
    LOGIN("login"),
    LOGOUT("logout"),
    PAY("pay"),
    GET_USDK_SIGN_BLOCK_VALUE("getUSDKSignBlockValue"),
    SET_GLOBAL_CONFIG("setGlobalConfig"),
    ACTION_AVAILABLE("actionAvailable"),
    REPORT_ROLE_INFO("reportRoleInfo"),
    EXIT("exit"),
    CUSTOM_EVENT("customEvent");

    private final String functionName;
    private static final Map<String, ZLFunctionName> FUNCTION_NAME_MAP = new HashMap<>();

    static {
        // The static block runs after all constants exist, so the map holds every one of them.
        // Lookup is case-sensitive, so "Login" is not found.
        for (ZLFunctionName s : ZLFunctionName.values()) {
            FUNCTION_NAME_MAP.put(s.getFunctionName(), s);
        }
    }

    ZLFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return this.functionName;
    }

    public static boolean containsFunctionName(String name) {
        return FUNCTION_NAME_MAP.containsKey(name);
    }


}
