/*
 * Delivers the outcome of a certification request through the presenter's view. On success the
 * response data goes to onCertified; on failure the message is shown as a toast.
 */
package com.torsatro.qcfx.sdk.widget;

import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.network.BaseObserver;
import com.torsatro.qcfx.sdk.presenter.DialogView;

public class CertificationObserver extends BaseObserver<CertificationEntity> {
    public final CertificationPresenter presenter;

    public CertificationObserver(CertificationPresenter presenter, DialogView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<CertificationEntity> result) {
        presenter.view.onCertified(result.getData());
    }

    @Override
    public void onFailure(String msg, boolean needReTry) {
        presenter.view.showToast(msg);
    }
}
