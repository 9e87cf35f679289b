/*
 * Receives the OAID lookup result and submits the device identifiers with it through
 * submitAuthInfo. The IMEI and Android ID are read from the context each time, and the OAID is
 * passed as received.
 */
package com.torsatro.qcfx.sdk.logic;

import android.content.Context;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * OAID 回调类，实现了获取 OAID 结果的监听器接口。
 *
 */
public class OaidCallback implements IGetter {

    public final GameSdkLogic sdkLogic;
    public final Context context;

    public OaidCallback(GameSdkLogic sdkLogic, Context context) {
        this.sdkLogic = sdkLogic;
        this.context = context;
    }

    @Override
    public void onOAIDGetComplete(String oaid) {
        Log.d("GameSdkLogic", "sdkDataReport: oaid == " + oaid );
        GameSdkLogic.submitAuthInfo(sdkLogic,context, DeviceIdentifier.getIMEI(context),oaid, DeviceID.getAndroidID(context));
    }

    @Override
    public void onOAIDGetError(Exception error) {
        Log.d("GameSdkLogic", "sdkDataReport: oaid == null" );
        // On a lookup error the other identifiers are still submitted, with an empty OAID.
        GameSdkLogic.submitAuthInfo(sdkLogic,context,DeviceIdentifier.getIMEI(context),"",DeviceID.getAndroidID(context));
    }

}
