/*
 * Presenter for the login screens; createModel gives each presenter its own LoginRemoteSource as
 * its model.
 */
package com.torsatro.qcfx.sdk.presenter;

public class LoginPresenter extends BasePresenter<LoginRemoteSource, LoginContract> {
    @Override
    public LoginRemoteSource createModel() {
        return new LoginRemoteSource();
    }
}
