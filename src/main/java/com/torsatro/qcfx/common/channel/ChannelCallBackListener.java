/*
 * Defines one callback per SDK operation: init and role reporting pass a success flag with an
 * error message, login and payment pass result objects, and logout and exit carry nothing.
 */
package com.torsatro.qcfx.common.channel;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

/**
 * What a channel adapter reports back to the SDK.
 */
public interface ChannelCallBackListener {

    void onInitResult(boolean isSuccess, String errMsg);

    void onLoginResult(LoginResult loginResult);

    void onPayResult(PayResult payResult);

    void onLogout();

    void onCustomEvent(String eventId, String message);

    void onReportRoleInfo(boolean isSuccess, String errMsg);

    void onExit();
}
