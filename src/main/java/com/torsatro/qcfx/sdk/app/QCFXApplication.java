/*
 * Once the channel base class has run its own onCreate, the app hands itself to the shared
 * GameSdkLogic singleton and loads asset configs. It then logs a version banner, starts the
 * channel, sets up SdkPreferences and refreshes the domain list.
 */
package com.torsatro.qcfx.sdk.app;

import android.util.Log;

import com.torsatro.gamesdk.channel.ChannelApplication;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;

public class QCFXApplication extends ChannelApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // The context is assigned first, before any other GameSdkLogic call in this method.
        GameSdkLogic.getInstance().context = this;
        GameSdkLogic.getInstance().loadAssetConfigs();

        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        Log.d("QCFX_LOG", "当前SDK版本：v1.1.5");
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");

        GameSdkLogic.getInstance().initChannel(this);

        SdkPreferences.init(this);

        GameSdkLogic.getInstance().refreshDomainList();
    }
}
