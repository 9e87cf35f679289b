package com.fennolor.sdk.core.param;

/**
 * 配置参数: one value of the channel's init configuration.
 */
public class Param {
    private final String value;

    public Param(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
}
