package com.torsatro.qcfx.sdk.presenter;

/**
 * The phone-and-code login ends as the account login does.
 */
public class PhoneLoginObserver extends AccountLoginObserver {

    public PhoneLoginObserver(LoginPresenter presenter, DialogView view) {
        super(presenter, view);
    }
}
