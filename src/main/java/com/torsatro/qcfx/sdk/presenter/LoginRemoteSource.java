/*
 * Implements LoginApi by passing each login request to the shared SdkService from ApiClient.
 * Retrofit's RxJava Observables do not send the request until something subscribes.
 */
package com.torsatro.qcfx.sdk.presenter;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.res.ApiClient;

import io.reactivex.Observable;

public class LoginRemoteSource extends BaseModel implements LoginApi {

    @Override
    public Observable<BaseHttpResult<LoginEntity>> autoLogin(String token, String userId) {
        return ApiClient.getInstance().autoLogin(token,userId);
    }

    @Override
    public Observable<BaseHttpResult<Object>> sendSmsCode(String phone, String type) {
        return ApiClient.getInstance().sendSms(phone,type);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> loginByPhoneCode(String phone, String code, String userId) {
        // Phone-code login goes to the quickLogin endpoint. The userId is passed through
        // unchanged.
        return ApiClient.getInstance().quickLogin(phone,code,userId);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> loginByUsername(String username, String password) {
        return ApiClient.getInstance().accountLogin(username,password);
    }

}
