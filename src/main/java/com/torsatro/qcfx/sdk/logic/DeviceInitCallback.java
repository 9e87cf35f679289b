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
        Log.d("GameSdkLogic", "initDevice: imei == " + sdkLogic.imei);
        Log.d("GameSdkLogic", "initDevice: androidID == " + sdkLogic.androidId);
        // Only the OAID is stored here; the IMEI and Android ID, stored by onCreate, are only
        // logged.
        sdkLogic.oaid = oaid;
    }

    @Override
    public void onOAIDGetError(Exception error) {
        // On error oaid is left as it was.
        Log.d("GameSdkLogic", "initDevice: oaid == null" );
        Log.d("GameSdkLogic", "initDevice: imei == " + sdkLogic.imei);
        Log.d("GameSdkLogic", "initDevice: androidID == " + sdkLogic.androidId);
    }
}
