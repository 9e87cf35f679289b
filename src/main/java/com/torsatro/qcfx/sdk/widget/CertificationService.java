package com.torsatro.qcfx.sdk.widget;

import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

/**
 * The real-name certification request of the logged-in user.
 */
public interface CertificationService {
    Observable<BaseHttpResult<CertificationEntity>> certify(String token, String userId, String realname, String idcard);
}
