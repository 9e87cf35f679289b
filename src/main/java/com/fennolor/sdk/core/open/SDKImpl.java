package com.fennolor.sdk.core.open;

/**
 * SDK实现层: the channel's own init, declared here so that ActionReInit can find it by reflection
 * on SDKImpl and run it again.
 */
public abstract class SDKImpl extends SDKFoundation {

    protected abstract void initImpl();
}
