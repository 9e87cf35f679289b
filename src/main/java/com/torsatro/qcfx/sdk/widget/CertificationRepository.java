package com.torsatro.qcfx.sdk.widget;

import com.torsatro.qcfx.sdk.presenter.BaseView;
import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.res.ApiClient;

import io.reactivex.Observable;

public class CertificationRepository extends BaseView implements CertificationService {
    @Override
    public Observable<BaseHttpResult<CertificationEntity>> requestCertification(String realname, String idcard, String cacheKey, String phone) {
        ApiClient apiClient = ApiClient.getInstance();
        return apiClient.submitCertification(realname, idcard, cacheKey, phone);
    }
}
