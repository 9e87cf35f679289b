/*
 * Handles the answer to an SMS code request through the presenter's view. Success starts the
 * screen's countdown, and failure shows the server's message as a toast.
 */
package com.torsatro.qcfx.sdk.presenter;

import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.network.BaseObserver;

/**
 * The SMS code request: once it is sent, the button counts down.
 */
public class SmsCodeObserver extends BaseObserver<Object> {
    public final LoginPresenter presenter;

    public SmsCodeObserver(LoginPresenter presenter, DialogView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<Object> result) {
        presenter.view.startCountdown();
    }

    @Override
    public void onFailure(String msg, boolean needReTry) {
        presenter.view.showToast(msg);
    }
}
