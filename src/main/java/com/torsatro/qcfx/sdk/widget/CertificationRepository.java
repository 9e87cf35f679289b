/*
 * Model for real-name certification: certify passes the token, user id, real name and ID card
 * number straight to the shared ApiClient and returns its Observable of CertificationEntity
 * results without further processing.
 */
package com.torsatro.qcfx.sdk.widget;

import com.torsatro.qcfx.sdk.presenter.BaseModel;
import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.res.ApiClient;

import io.reactivex.Observable;

public class CertificationRepository extends BaseModel implements CertificationService {
    @Override
    public Observable<BaseHttpResult<CertificationEntity>> certify(String token, String userId, String realname, String idcard) {
        return ApiClient.getInstance().verifyRealName(token, userId, realname, idcard);
    }
}
