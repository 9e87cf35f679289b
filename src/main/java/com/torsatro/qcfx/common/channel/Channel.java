package com.torsatro.qcfx.common.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * A channel adapter: the SDK forwards the activity lifecycle and the game's requests to it, and it
 * answers through the ChannelCallBackListener it is handed. ChannelManager loads the configured
 * one.
 */
public interface Channel {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * params holds the server's cert_mode.
     */
    void init(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener);

    void login(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener);

    void logout(Activity activity, ChannelCallBackListener listener);

    /**
     * paramsJson is the server's order answer as JSON.
     */
    void pay(Activity activity, String paramsJson, ChannelCallBackListener listener);

    void exit(Activity activity, int keyCode, KeyEvent event, ChannelCallBackListener listener);

    void customEvent(String event);

    void reportRoleInfo(Activity activity, String data, ChannelCallBackListener listener);

    boolean sdkIsLogOff(Activity activity);

    void sdkLogOff(Activity activity, String data, ChannelCallBackListener listener);

    /**
     * The SDK server's verdict on the channel login, with its other_params as JSON text.
     */
    void loginVerified(boolean isSuccess, String otherParams);

    void setChannelExtendParams(String channelExtendParams);

    String getSdkPlatform(Context context);

    /**
     * The splash image to show before init, or null for none.
     */
    String getSplashDrawable();

    String getPaymentAdditionalParameters();

    String getRoleAdditionalParameters();
}
