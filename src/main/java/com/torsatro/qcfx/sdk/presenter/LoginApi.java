package com.torsatro.qcfx.sdk.presenter;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

/**
 * The login model's requests: the SMS code, phone + code, account + password, and the stored
 * token and user id (auto login).
 */
public interface LoginApi {
    Observable<BaseHttpResult<LoginEntity>> autoLogin(String token, String userId);

    Observable<BaseHttpResult<Object>> sendSmsCode(String phone, String type);

    Observable<BaseHttpResult<LoginEntity>> loginByPhoneCode(String phone, String code, String userId);

    Observable<BaseHttpResult<LoginEntity>> loginByUsername(String username, String password);
}
