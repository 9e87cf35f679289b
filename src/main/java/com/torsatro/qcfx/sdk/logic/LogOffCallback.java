/*
 * Handles the server's answer to a log-off request. On success it clears the login state and
 * notifies the game. With a channel, this waits until the channel's sdkLogOff reports onLogout.
 * Without a channel, it happens immediately. In both cases canLogin is set, the token is removed,
 * loggedIn is cleared and the floating window is hidden before the game's onLogout runs. A failed
 * request is only logged.
 */
package com.torsatro.qcfx.sdk.logic;

import android.app.Activity;
import android.util.Log;

import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.dialog2.FloatingWindow;
import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.network.BaseObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;

/**
 * 注销回调处理类。
 * <p>
 * 注销请求成功后调用渠道注销接口（无渠道时直接处理），清除登录状态，
 * 隐藏悬浮窗并通知上游退出登录。
 *
 */
public class LogOffCallback extends BaseObserver<String> {


    public final GameSdkLogic sdkLogic;

    public final Activity activity;

    /**
     * dialogView goes to BaseObserver. activity is only handed to the channel's sdkLogOff.
     */
    public LogOffCallback(GameSdkLogic sdkLogic, DialogView dialogView, Activity activity) {
        super(dialogView);
        this.sdkLogic = sdkLogic;
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseHttpResult<String> result) {
        Log.d("GameSdkLogic", "sdkLogOff: onSuccess");
        // The server's response data is passed to the channel as the log-off payload. Of the
        // listener's callbacks, only onLogout acts; the others are left empty.
        if (sdkLogic.channel != null) {
            //调用SDK注销登录接口
            sdkLogic.channel.sdkLogOff(activity, result.getData(), new ChannelCallBackListener() {
                @Override
                public void onInitResult(boolean isSuccess, String errMsg) {

                }

                @Override
                public void onLoginResult(LoginResult loginResult) {

                }

                @Override
                public void onPayResult(PayResult payResult) {

                }

                @Override
                public void onLogout() {
                    // The logout steps are: can-login flag, token removed, loggedIn cleared,
                    // floating window hidden, then upstream notified.
                    GameSdkLogic.setCanLogin(sdkLogic, true);
                    SdkPreferences.preferences.remove("TOKEN");
                    GameSdkLogic.getInstance().loggedIn = false;
                    // Hiding is posted to the decor view so it runs on the activity's UI thread,
                    // whichever thread the channel calls onLogout from.
                    sdkLogic.activity.getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            FloatingWindow.getInstance().hide();
                        }
                    });
                    Log.d("GameSdkLogic", "sdkLogOff: 通知上游退出登录");
                    sdkLogic.callbackListener.onLogout();
                }

                @Override
                public void onCustomEvent(String eventId, String message) {

                }

                @Override
                public void onReportRoleInfo(boolean isSuccess, String errMsg) {

                }

                @Override
                public void onExit() {

                }
            });
        } else {
            // With no channel, the same steps run straight away, in the same order.
            GameSdkLogic.setCanLogin(sdkLogic, true);
            SdkPreferences.preferences.remove("TOKEN");
            GameSdkLogic.getInstance().loggedIn = false;
            sdkLogic.activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    FloatingWindow.getInstance().hide();
                }
            });
            Log.d("GameSdkLogic", "sdkLogOff: 通知上游退出登录");
            //通知上游退出登录
            sdkLogic.callbackListener.onLogout();
        }
    }

    /**
     * A failed request leaves loggedIn, the token and the floating window as they were.
     */
    @Override
    public void onFailure(String msg, boolean needReTry) {
        Log.d("GameSdkLogic", "sdkLogOff: onFailure: " + msg);
    }

}
