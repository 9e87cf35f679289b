package com.fennolor.sdk.core.config;

import com.fennolor.sdk.core.param.Param;

import java.util.Map;

/**
 * 渠道配置读取: the channel's init parameters, as the plugin actions receive them.
 */
public interface ConfigReader {
    Map<String, Param> getInitParams();

    Map<String, Param> getParamCallMap();

    Map<String, Param> getInitCommonParams();
}
