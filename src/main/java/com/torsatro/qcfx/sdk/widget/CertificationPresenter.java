package com.torsatro.qcfx.sdk.widget;

import com.torsatro.qcfx.sdk.presenter.BasePresenter2;

public class CertificationPresenter extends BasePresenter2<CertificationRepository, CertificationView> {
    @Override
    public CertificationRepository createModel() {
        return new CertificationRepository();
    }
}
