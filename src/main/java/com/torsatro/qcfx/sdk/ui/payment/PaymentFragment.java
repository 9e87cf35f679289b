/*
 * Hosts the payment web page for one order. The order JSON from the fragment arguments is kept in
 * orderInfo, and a PayJsBridge built with this fragment is exposed to the page's script as
 * window.android. All settings and the bridge are in place before loadUrl, because an interface
 * added with addJavascriptInterface reaches a page only from its next load.
 */
package com.torsatro.qcfx.sdk.ui.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.bridge.PayJsBridge;
import com.torsatro.qcfx.sdk.config.ServerConfig;
import com.torsatro.qcfx.sdk.presenter.BasePresenter;
import com.torsatro.qcfx.sdk.presenter.BaseModel;
import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.res.ApiClient;

/**
 * The H5 payment page of an order (recharge_type 2). The page reads the order through PayJsBridge
 * and reports the result through it.
 */
public class PaymentFragment extends BaseDialogFragment<BaseModel, DialogView, BasePresenter<BaseModel, DialogView>> {
    public String orderInfo;
    public WebView webView;

    @Override
    public DialogView createView() {
        return null;
    }

    @Override
    public BasePresenter<BaseModel, DialogView> createPresenter() {
        return null;
    }

    @Override
    public String getLayoutId() {
        return "qcfx_payment";
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments; getArguments() is null otherwise, and this
        // line throws.
        orderInfo = getArguments().getString("paramsJson");
        webView = view.findViewById(ApiClient.getResourceId(view.getContext(), "web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The stock user agent is kept and " qcfxAndroid" is appended, so the page still sees a
        // normal browser string.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " qcfxAndroid");
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new PayJsBridge(this), "android");
        webView.loadUrl(ServerConfig.getInstance().h5SdkUrl + "/pages/standard/qc_sdk/pay");
    }
}
