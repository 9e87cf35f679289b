package com.torsatro.qcfx.common.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Loads the channel adapter. An adapter is configured by the application's meta-data
 * {@code <meta-data android:name="qcfx_channel_class" android:value="the.adapter.Class"/>}; the
 * class needs a public no-argument constructor. Without that entry there is no channel and the
 * SDK uses its own login.
 */
public class ChannelManager {

    public static final String CHANNEL_CLASS_KEY = "qcfx_channel_class";

    private static volatile ChannelManager instance;

    public final Context context;
    private Channel channel;

    private ChannelManager(Context context) {
        this.context = context;
    }

    public static ChannelManager init(Context context) {
        instance = new ChannelManager(context);
        return instance;
    }

    public static ChannelManager getInstance() {
        return instance;
    }

    public void loadChannel(Context context) {
        channel = null;
        String className;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            className = metaData != null ? metaData.getString(CHANNEL_CLASS_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            className = null;
        }
        if (className == null || className.isEmpty()) {
            return;
        }
        try {
            channel = (Channel) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("channel adapter " + className + " cannot be loaded", e);
        }
    }

    public Channel getChannel() {
        return channel;
    }
}
