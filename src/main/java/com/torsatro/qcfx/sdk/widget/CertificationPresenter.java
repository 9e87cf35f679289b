/*
 * Presenter for real-name certification; it creates a CertificationRepository as its model and
 * drives a CertificationView.
 */
package com.torsatro.qcfx.sdk.widget;

import com.torsatro.qcfx.sdk.presenter.BasePresenter;

public class CertificationPresenter extends BasePresenter<CertificationRepository, CertificationView> {
    @Override
    public CertificationRepository createModel() {
        return new CertificationRepository();
    }
}
