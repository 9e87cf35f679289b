package com.fennolor.sdk.core.param;

import java.util.HashMap;

public abstract class BaseParams {
    /**
     * 功能:添加相应的其他参数键值对
     *
     * @param extraParams 额外的参数集合
     * @return extra params
     */
    protected abstract HashMap<String, String> addExtraParams(HashMap<String, String> extraParams);

    /**
     * 功能:获取额外参数集合
     *
     * @return the extra params
     */
    public HashMap<String, String> getExtraParams() {
        // Each call starts from a fresh empty map, so subclasses only ever see their own
        // additions.
        return addExtraParams(new HashMap<String, String>());
    }
}
