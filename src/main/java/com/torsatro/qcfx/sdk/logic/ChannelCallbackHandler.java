/*
 * Receives the channel SDK's events and turns them into calls on the callbackListener held by the
 * shared GameSdkLogic. Pay, custom-event, role-report and exit events are passed straight through.
 * An init success also marks the SDK initialized and calls sdkDataReport. A channel login success
 * is first checked against the platform server, and its answer leads to one of three outcomes: an
 * immediate login success, a real-name upload followed by success, or the certification dialog.
 * Every login failure and every channel logout re-enables login, and a logout while logged in
 * clears the saved token and loggedIn before telling the game.
 */
package com.torsatro.qcfx.sdk.logic;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.res.ApiClient;
import com.torsatro.qcfx.sdk.data.entity.ChannelLoginEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.data.entity.UploadChannelRealNameEntity;
import com.torsatro.qcfx.sdk.network.BaseObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;
import com.torsatro.qcfx.sdk.toast.ToastUtils;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 渠道回调处理器类。
 * <p>
 * 该类实现了{@link ChannelCallBackListener}接口，用于处理渠道SDK的事件。
 * 当接收到某些事件时，该类会将处理交给{@link GameSdkLogic}，以便正确地执行相应操作。
 *
 */
public class ChannelCallbackHandler implements ChannelCallBackListener{
    /**
     * Shared SDK state. This handler reads channel, initEntity, activity and callbackListener from
     * it and writes loggedIn, canLogin and the login entity.
     */
    public final GameSdkLogic logic;

    public ChannelCallbackHandler(GameSdkLogic logic) {
        this.logic = logic;
    }

    // 实现 ChannelCallBackListener 接口的方法
    @Override
    public void onInitResult(boolean isSuccess, String errMsg) {
        //初始化回调
        Log.d("GameSdkLogic", "onChannelInitResult: " + errMsg);
        // Initialized state and the data report are only set up on success.
        if (isSuccess) {
            GameSdkLogic.setSdkInitialized(logic, true);
            GameSdkLogic.sdkDataReport(logic, logic.activity);
        }
        // The game is told the result in both cases, with the channel's own message.
        logic.callbackListener.onInitResult(isSuccess,errMsg);
    }

    @Override
    public void onLoginResult(LoginResult loginResult) {
        //登录回调
        Log.d("GameSdkLogic", "onChannelLoginResult: ");
        // Only a channel SUCCESS goes on to the server check. Any other type fails at once in the
        // else branch.
        if (loginResult.getType() == LoginResult.Type.SUCCESS) {

           // The server call runs on the IO scheduler and its callbacks come back on the main
           // thread, so the dialog, toast and listener calls below all happen on the UI thread.
           ApiClient.getInstance().platformLogin(loginResult.getPlatformLoginJson())
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new BaseObserver<ChannelLoginEntity>(logic) {
                       @Override
                       public void onSuccess(BaseHttpResult<ChannelLoginEntity> result) {
                           if (result != null) {
                               ChannelLoginEntity channelLoginEntity = result.getData();
                               // The channel is told the login was verified before the real-name
                               // decision, so it gets true even when the user still has to pass
                               // certification. Missing otherParams are sent as an empty string.
                               if (logic.channel != null) {
                                   JsonObject otherParams = channelLoginEntity.getOtherParams();
                                   logic.channel.loginVerified(true, otherParams != null ? otherParams.toString() : "");
                                   logic.channel.setChannelExtendParams(channelLoginEntity.getChannel_extend_params());
                               }
                               // Users already marked real-name are logged in directly. Their user
                               // id and token are saved, and the LoginEntity is built with its
                               // last flag true.
                               if (result.getData().isIs_real()) {
                                   SdkPreferences.preferences.put("USER_ID", result.getData().getUser_id());
                                   SdkPreferences.preferences.put("TOKEN", result.getData().getToken());
                                   GameSdkLogic.getInstance().loginEntity = new LoginEntity(channelLoginEntity.getToken(),
                                           channelLoginEntity.isIs_real(),
                                           channelLoginEntity.getUser_id(),
                                           true);
                                   LoginResult successResult = new LoginResult(LoginResult.Type.SUCCESS);
                                   successResult.setToken(result.getData().getToken());
                                   successResult.setUid(result.getData().getUser_id());
                                   logic.callbackListener.onLoginResult(successResult);
                                   // loggedIn is set only after the game has been told of the
                                   // success. onLogout uses it to decide whether to notify the
                                   // game.
                                   logic.loggedIn = true;
                               } else {
                                   // In cert mode 1 the channel's own real-name data is uploaded
                                   // to the server in place of showing the certification page.
                                   if (!result.getData().isIs_real() && logic.initEntity.getCert_mode() == 1) {
                                       // The channel's map is copied before user_id and token are
                                       // added, so the map held by the incoming LoginResult is not
                                       // changed.
                                       HashMap uploadMap = new HashMap<>(loginResult.getPlatformRealNameUploadMap());
                                       uploadMap.put("user_id", result.getData().getUser_id());
                                       uploadMap.put("token", result.getData().getToken());
                                       ApiClient.getInstance().uploadChannelRealName(uploadMap)
                                               .subscribeOn(Schedulers.io())
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .subscribe(new BaseObserver<UploadChannelRealNameEntity>(logic) {
                                                   @Override
                                                   public void onSuccess(BaseHttpResult<UploadChannelRealNameEntity> result) {
                                                       // channelLoginEntity from the outer response is used
                                                       // here because the inner result parameter holds the
                                                       // upload response, not the login data.
                                                       SdkPreferences.preferences.put("USER_ID", channelLoginEntity.getUser_id());
                                                       SdkPreferences.preferences.put("TOKEN", channelLoginEntity.getToken());
                                                       // is_real is false on this path, but the last flag
                                                       // is true, the same as for an already real-name
                                                       // user.
                                                       GameSdkLogic.getInstance().loginEntity = new LoginEntity(channelLoginEntity.getToken(),
                                                               channelLoginEntity.isIs_real(),
                                                               channelLoginEntity.getUser_id(),
                                                               true);
                                                       LoginResult successResult = new LoginResult(LoginResult.Type.SUCCESS);
                                                       successResult.setToken(channelLoginEntity.getToken());
                                                       successResult.setUid(channelLoginEntity.getUser_id());
                                                       logic.callbackListener.onLoginResult(successResult);
                                                       logic.loggedIn = true;
                                                   }

                                                   @Override
                                                   public void onFailure(String msg, boolean needReTry) {
                                                       // If the upload fails, login is reported as failed,
                                                       // loggedIn stays false and the SDK needs login again.
                                                       GameSdkLogic.setCanLogin(logic, true);
                                                       logic.callbackListener.onLoginResult(new LoginResult(msg));
                                                   }
                                               });
                                   } else {
                                       // In other cert modes, credentials and the login state are
                                       // saved as the SDK's own login does, but no login result is
                                       // sent. The certification dialog takes over from here.
                                       SdkPreferences.preferences.put("USER_ID", result.getData().getUser_id());
                                       SdkPreferences.preferences.put("TOKEN", result.getData().getToken());
                                       // Unlike the two success paths, both boolean flags are
                                       // false here.
                                       GameSdkLogic.getInstance().loginEntity = new LoginEntity(channelLoginEntity.getToken(),
                                               false, channelLoginEntity.getUser_id(), false);
                                       logic.loggedIn = true;
                                       logic.showDialog(new CertificationFragment(), false, false);
                                   }
                               }
                           }
                       }

                       // A failed server check tells the channel the login was not verified,
                       // re-enables login, shows the message as a long toast and reports it to the
                       // game.
                       @Override
                       public void onFailure(String msg, boolean needReTry) {
                           if (logic.channel != null) {
                               logic.channel.loginVerified(false, "");
                           }
                           GameSdkLogic.setCanLogin(logic, true);
                           ToastUtils.showToast(msg, Toast.LENGTH_LONG);
                           logic.callbackListener.onLoginResult(new LoginResult(msg));
                       }
                   });
            // The final login result arrives later through the observers above, so this method
            // returns before any of them has run.
            return;
        }else {
            // A failed or cancelled channel login re-enables login and passes on the channel's
            // error message without contacting the server.
            GameSdkLogic.setCanLogin(logic, true);
            logic.callbackListener.onLoginResult(new LoginResult(loginResult.getErrMsg()));
        }
    }

    @Override
    public void onPayResult(PayResult payResult) {
        //支付回调
        Log.d("GameSdkLogic", "onChannelPayResult: ");
        // Channel pay results are forwarded unchanged. The pay request itself goes to the channel
        // with channelListener in PayCallback.
        logic.callbackListener.onPayResult(payResult);
    }

    @Override
    public void onLogout() {
        //登出回调
        Log.d("GameSdkLogic", "onChannelLogout: ");
        // canLogin is set on every channel logout, even repeated ones.
        logic.canLogin = true;
        if (logic.loggedIn) {//避免重复通知上游
            Log.d("GameSdkLogic", "onChannelLogout: 通知上游退出登录");
            // Only the token is removed. USER_ID stays in preferences.
            SdkPreferences.preferences.remove("TOKEN");
            GameSdkLogic.getInstance().loggedIn = false;
            logic.callbackListener.onLogout();
        }
    }

    @Override
    public void onCustomEvent(String eventId, String message) {
        // Custom events go to the game as they are, with no state change.
        logic.callbackListener.onCustomEvent(eventId,message);
    }

    @Override
    public void onReportRoleInfo(boolean isSuccess, String errMsg) {
        Log.d("GameSdkLogic", "onChannelReportRoleInfo: ");
        // The channel's role-report result is delivered to the game's onReportRoleInfoResult.
        logic.callbackListener.onReportRoleInfoResult(isSuccess,errMsg);
    }

    @Override
    public void onExit() {
        // The exit event is forwarded with no state change here.
        logic.callbackListener.onExit();
    }
}
