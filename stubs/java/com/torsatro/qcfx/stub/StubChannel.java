package com.torsatro.qcfx.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an outside channel SDK (its sign-in and billing). Selected by the application's
 * meta-data qcfx_channel_class = com.torsatro.qcfx.stub.StubChannel (see ChannelManager). Its
 * login succeeds at once for the player below, with the platform JSON the SDK server verifies and
 * the player's real-name data; its pay answers unpaid unless paid was set by a test's own call.
 * Every call it receives is recorded in calls, in order.
 */
public class StubChannel implements Channel {

    /** The channel account that logs in, and the real-name data the channel holds for it. */
    public String uid = "stub-player";
    public String realName = "张三";
    public String idCard = "110101199001011234";
    /** Set only by a test: the next pay is answered as paid. */
    public boolean paid;

    public final List<String> calls = new ArrayList<>();
    public ChannelCallBackListener listener;

    private void record(String call) {
        calls.add(call);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        record("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        record("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        record("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        record("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        record("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        record("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        record("onDestroy");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        record("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult");
    }

    @Override
    public void init(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener) {
        record("init cert_mode=" + params.get("cert_mode"));
        this.listener = listener;
        listener.onInitResult(true, "");
    }

    @Override
    public void login(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener) {
        record("login");
        LoginResult result = new LoginResult(LoginResult.Type.SUCCESS);
        result.setPlatformLoginJson("{\"uid\":\"" + uid + "\"}");
        Map<String, String> realNameData = new HashMap<>();
        realNameData.put("real_name", realName);
        realNameData.put("id_card", idCard);
        result.setPlatformRealNameUploadMap(realNameData);
        listener.onLoginResult(result);
    }

    @Override
    public void logout(Activity activity, ChannelCallBackListener listener) {
        record("logout");
        listener.onLogout();
    }

    @Override
    public void pay(Activity activity, String paramsJson, ChannelCallBackListener listener) {
        record("pay " + paramsJson);
        listener.onPayResult(paid ? new PayResult(PayResult.Type.SUCCESS) : new PayResult(PayResult.Type.FAILED, "未支付"));
    }

    @Override
    public void exit(Activity activity, int keyCode, KeyEvent event, ChannelCallBackListener listener) {
        record("exit");
        listener.onExit();
    }

    /** The channel answers a custom event by sending it back to the game as received. */
    @Override
    public void customEvent(String event) {
        record("customEvent " + event);
        if (listener != null) {
            listener.onCustomEvent("received", event);
        }
    }

    @Override
    public void reportRoleInfo(Activity activity, String data, ChannelCallBackListener listener) {
        record("reportRoleInfo " + data);
        listener.onReportRoleInfo(true, "");
    }

    @Override
    public boolean sdkIsLogOff(Activity activity) {
        record("sdkIsLogOff");
        return true;
    }

    @Override
    public void sdkLogOff(Activity activity, String data, ChannelCallBackListener listener) {
        record("sdkLogOff");
        listener.onLogout();
    }

    @Override
    public void loginVerified(boolean isSuccess, String otherParams) {
        record("loginVerified " + isSuccess);
    }

    @Override
    public void setChannelExtendParams(String channelExtendParams) {
        record("setChannelExtendParams");
    }

    @Override
    public String getSdkPlatform(Context context) {
        return "stub";
    }

    @Override
    public String getSplashDrawable() {
        // The channel's splash: the app's plain one-colour panel drawable.
        return "qcfx_panel";
    }

    @Override
    public String getPaymentAdditionalParameters() {
        return "{}";
    }

    @Override
    public String getRoleAdditionalParameters() {
        return "{}";
    }
}
