package com.torsatro.qcfx.sdk.presenter;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;

/**
 * The login screen as its presenter and observers see it.
 */
public interface LoginContract extends DialogView {
    void handleLoginResult(LoginEntity data);

    void startCountdown();

    void onDestroyHook();
}
