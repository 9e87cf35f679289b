package com.torsatro.qcfx.sdk.logic;

import android.util.Log;

import com.github.gzuliyujiang.oaid.IGetter;

public class DeviceInitCallback implements IGetter {

    public final GameSdkLogic sdkLogic;

    public DeviceInitCallback(GameSdkLogic sdkLogic) {
        this.sdkLogic = sdkLogic;
    }

    @Override
    public void onOAIDGetComplete(String oaid) {
        Log.d("GameSdkLogic", "initDevice: oaid == " + oaid );
        Log.d("GameSdkLogic", "initDevice: imei == " + sdkLogic.pendingMessage);
        Log.d("GameSdkLogic", "initDevice: androidID == " + sdkLogic.channelName);
        // Only OAID is stored, in extraInfo. pendingMessage and channelName are only logged, as
        // IMEI and Android ID.
        sdkLogic.extraInfo = oaid;
    }

    @Override
    public void onOAIDGetError(Exception error) {
        // On error extraInfo is left as it was.
        Log.d("GameSdkLogic", "initDevice: oaid == null" );
        Log.d("GameSdkLogic", "initDevice: imei == " + sdkLogic.pendingMessage);
        Log.d("GameSdkLogic", "initDevice: androidID == " + sdkLogic.channelName);
    }
}
