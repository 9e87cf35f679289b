/*
 * Declares the server calls the SDK makes as a Retrofit interface. Every method is a form-encoded
 * POST whose parameters become form fields, and each returns an RxJava Observable of a
 * BaseHttpResult wrapping that call's payload type. Each method also sends a url_name header
 * holding one of four server group names, while the path itself stays relative. Retrofit
 * Observables are cold, so no request goes out until something subscribes, and a null @Field
 * argument is left out of the body rather than sent.
 */
package com.torsatro.qcfx.sdk.api;

import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.data.entity.ChannelLoginEntity;
import com.torsatro.qcfx.sdk.data.entity.InitEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.data.entity.QcUpdateEntity;
import com.torsatro.qcfx.sdk.data.entity.UploadChannelRealNameEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SdkService {


    /**
     * Resumes a session from a stored token and user id, and yields the same LoginEntity payload
     * as quickLogin and accountLogin.
     */
    @FormUrlEncoded
    @Headers({"url_name:sdk_user_url"})
    @POST("v1/sdk/autoLogin")
    Observable<BaseHttpResult<LoginEntity>> autoLogin(@Field("token") String token,
                                                      @Field("user_id") String user_id

    );


    /**
     * Logs in with a phone number and code. sendSms below posts to the same sdk_user_url group
     * with just a phone and a type.
     */
    @FormUrlEncoded
    @Headers({"url_name:sdk_user_url"})
    @POST("v1/sdk/sdkQuickLogin")
    Observable<BaseHttpResult<LoginEntity>> quickLogin(@Field("phone") String phone,
                                                       @Field("phone_code") String phone_code,
                                                       @Field("platform_user_id") String platform_user_id
    );

    /**
     * Sends a name and identity number together with the session token and user id, and the result
     * comes back wrapped as a CertificationEntity.
     */
    @FormUrlEncoded
    @Headers({"url_name:sdk_user_url"})
    @POST("v1/sdk/userRealName")
    Observable<BaseHttpResult<CertificationEntity>> verifyRealName(@Field("token") String token,
                                                                   @Field("user_id") String user_id,
                                                                   @Field("real_name") String real_name,
                                                                   @Field("identify") String identify

    );

    @FormUrlEncoded
    @Headers({"url_name:issue-user_url"})
    @POST("v1/issue/userUploadRealName")
    Observable<BaseHttpResult<UploadChannelRealNameEntity>> uploadChannelRealName(@FieldMap Map<String, String> fields);



    // 渠道登录 platformLogin
    @FormUrlEncoded
    @Headers({"url_name:issue-user_url"})
    @POST("v1/issue/platformSdkLogin")
    Observable<BaseHttpResult<ChannelLoginEntity>> platformLogin(@Field("platform_data") String platformData);

    /**
     * Like reportData, createOrder and uploadRole, this call binds no payload class, so its body
     * arrives as a plain Object.
     */
    @FormUrlEncoded
    @Headers({"url_name:sdk_user_url"})
    @POST("v1/sdk/sendSms")
    Observable<BaseHttpResult<Object>> sendSms(@Field("phone") String phone, @Field("type") String type);


    // 数据上报
    @FormUrlEncoded
    @Headers({"url_name:issue_game_url"})
    @POST("v3/issue/dataReport")
    Observable<BaseHttpResult<Object>> reportData(@Field("imei") String imei,
                                                  @Field("oaid") String oaid,
                                                  @Field("anid") String anid
    );

    // 渠道下单
    @FormUrlEncoded
    @Headers({"url_name:issue-charge_url"})
    @POST("v2/issue/createOrder")
    Observable<BaseHttpResult<Object>> createOrder(@FieldMap Map<String, String> fields
    );

    @FormUrlEncoded
    @Headers({"url_name:issue_game_url"})
    @POST("v3/issue/getPackageInfo")
    Observable<BaseHttpResult<QcUpdateEntity>> getPackageInfo(@Field("field") String field
    );

    @FormUrlEncoded
    @Headers({"url_name:sdk_user_url"})
    @POST("v1/sdk/sdkAccountLogin")
    Observable<BaseHttpResult<LoginEntity>> accountLogin(@Field("account") String account,
                                                         @Field("password") String password

    );


    // 初始化 init
    @FormUrlEncoded
    @Headers({"url_name:issue_game_url"})
    @POST("v4/issue/init")
    Observable<BaseHttpResult<InitEntity>> initSdk(@Field("app_id") String appId,
                                                   @Field("repackage_sign") String repackageSign,
                                                   @Field("repackage_code") String repackageCode
    );

    /**
     * As with uploadChannelRealName, the field names come from the map the caller fills.
     */
    @FormUrlEncoded
    @Headers({"url_name:issue-user_url"})
    @POST("v1/issue/uploadRole")
    Observable<BaseHttpResult<Object>> uploadRole(@FieldMap Map<String, String> fields
    );


    /**
     * Unlike the other calls, its payload is read as a String.
     */
    @FormUrlEncoded
    @Headers({"url_name:issue-user_url"})
    @POST("v1/issue/platformSdkCancel")
    Observable<BaseHttpResult<String>> cancelPlatformSdk(@Field("token") String token
    );


}
