/*
 * Routes the account-login answer to the presenter's view: the entity on success, or the failure
 * message as a toast.
 */
package com.torsatro.qcfx.sdk.presenter;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.network.BaseObserver;

public class AccountLoginObserver extends BaseObserver<LoginEntity> {
    /**
     * presenter.view is read when the callback fires, not at construction, so the callbacks use
     * whichever view is bound at that moment.
     */
    public final LoginPresenter presenter;

    public AccountLoginObserver(LoginPresenter presenter, DialogView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<LoginEntity> result) {
        presenter.view.handleLoginResult(result.getData());
    }

    @Override
    public void onFailure(String msg, boolean needReTry) {
        presenter.view.showToast(msg);
    }
}
