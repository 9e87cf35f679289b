/*
 * Certification screen contract: loading and toasts from DialogView, plus the certified result.
 */
package com.torsatro.qcfx.sdk.widget;

import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.presenter.DialogView;

public interface CertificationView extends DialogView {
    void onCertified(CertificationEntity entity);
}
