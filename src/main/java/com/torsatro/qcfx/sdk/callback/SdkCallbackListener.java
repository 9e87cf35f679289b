package com.torsatro.qcfx.sdk.callback;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

/**
 * What the SDK reports to the game, handed in through GameSdkFrameEntrance.sdkInit.
 */
public interface SdkCallbackListener {

    void onInitResult(boolean result, String errorMsg);

    void onLoginResult(LoginResult loginResult);

    void onPayResult(PayResult payResult);

    void onLogout();

    void onCustomEvent(String action, String jsonData);

    void onReportRoleInfoResult(boolean result, String errorMsg);

    void onExit();
}
