/*
 * Shows either the user agreement or the privacy policy as web content inside a dialog. The
 * caller's "siteType" argument chooses the page: 0 is the user agreement and anything else is the
 * privacy policy. The URL comes from paramInfo when it is set, and otherwise from the SDK's H5
 * base URL plus a fixed path. The page can close the dialog, and read device information, through
 * a JavaScript bridge named "android". Both the bridge's close call and the back key pop the
 * dialog through GameSdkLogic.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torsatro.qcfx.sdk.res.ApiClient;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.h5.PolicyJsInterface;
import com.torsatro.qcfx.sdk.presenter.BaseModel;
import com.torsatro.qcfx.sdk.presenter.BasePresenter;
import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.device.DeviceInfo;
import com.torsatro.qcfx.sdk.config.ServerConfig;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;

public class PolicyFragment extends BaseDialogFragment<BaseModel, DialogView, BasePresenter<BaseModel, DialogView>> {
    public WebView webView;
    public int siteType;

    @Override
    public String getLayoutId() {
        return "qcfx_policy";
    }

    @Override
    public DialogView createView() {
        // No view or presenter is created; the dialog only hosts the WebView.
        return null;
    }

    @Override
    public BasePresenter<BaseModel, DialogView> createPresenter() {
        return null;
    }

    @Override
    public void onBackKey() {
        GameSdkLogic.getInstance().popDialog();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(ApiClient.getResourceId(view.getContext(), "web_view"));
        // getArguments() must be non-null, so the fragment has to be created with a bundle, as
        // LoginFragment does.
        siteType = getArguments().getInt("siteType");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//滚动条
        webView.setVerticalScrollBarEnabled(false);//滚动条
        // Remote WebView inspection is switched on only when the host app is built as debuggable.
        if ((view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.addJavascriptInterface(new PolicyJsInterface() {
            @JavascriptInterface
            @Override
            public void finishFragment() {
                // JavascriptInterface methods run on a WebView background thread, so the pop is
                // posted to the UI thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        GameSdkLogic.getInstance().popDialog();
                    }
                });
            }

            @JavascriptInterface
            @Override
            public String getExtInfo() {
                return DeviceInfo.getInstance().buildDeviceInfo();
            }

        }, "android");
        // Appends a marker to the default user agent so the page can tell it is running inside
        // this SDK.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " qcfxAndroid");//user_agent
        //加载协议页面
        if (siteType == 0) {
            if (GameSdkLogic.getInstance().paramInfo != null && !TextUtils.isEmpty(GameSdkLogic.getInstance().paramInfo.getUser_agreement_url())) {
                webView.loadUrl(GameSdkLogic.getInstance().paramInfo.getUser_agreement_url());
            } else {
                // Used when paramInfo is missing or its agreement URL is empty.
                webView.loadUrl(ServerConfig.getInstance().h5SdkUrl + "/pages/standard/qc_sdk/user_agreement");
            }
        } else {
            if (GameSdkLogic.getInstance().paramInfo != null && !TextUtils.isEmpty(GameSdkLogic.getInstance().paramInfo.getPrivate_agreement_url())) {
                webView.loadUrl(GameSdkLogic.getInstance().paramInfo.getPrivate_agreement_url());
            } else {
                webView.loadUrl(ServerConfig.getInstance().h5SdkUrl + "/pages/standard/qc_sdk/privacy_policy");
            }
        }
    }

}
