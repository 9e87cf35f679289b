/*
 * Connects the payment page's JavaScript to a PaymentFragment's WebView. The page reads the order
 * info, login token and device info through the getters, then reports back through evokePayment,
 * closeOfficialPayWindow or onPaymentResult. The last three move their work onto the UI thread,
 * where they load a URL, or close the dialog and give the game's listener a PayResult through
 * GameSdkLogic.
 */
package com.torsatro.qcfx.sdk.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.data.entity.PayResultEntity;
import com.torsatro.qcfx.sdk.device.DeviceInfo;
import com.torsatro.qcfx.sdk.h5.PayJsInterface;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;

public class PayJsBridge implements PayJsInterface {
    public final PaymentFragment fragment;


    public PayJsBridge(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @JavascriptInterface
    public String getOfficialOrderInfo() {
        return fragment.orderInfo;
    }

    @Override
    @JavascriptInterface
    public String getOrderParams() {
        return null;
    }

    @Override
    @JavascriptInterface
    public String getToken() {
        return GameSdkLogic.getInstance().loginEntity.getToken();
    }

    @Override
    @JavascriptInterface
    public String getExtInfo() {
        return DeviceInfo.getInstance().buildDeviceInfo();
    }

    @Override
    @JavascriptInterface
    public void evokePayment(int method, String url) {
        Log.d("QCFX_LOG", "closeOfficialPayWindow: ");
        // JavaScript interface methods run on a WebView background thread, while WebView calls
        // must run on the UI thread, so the load is posted to the view.
        fragment.webView.post(new Runnable() {
            @Override
            public void run() {
                fragment.webView.loadUrl(url);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void closeOfficialPayWindow() {
        Log.d("QCFX_LOG", "closeOfficialPayWindow: ");
        fragment.webView.post(new Runnable() {
            @Override
            public void run() {
                // Here the dialog is popped before the game hears of the cancel. In
                // onPaymentResult the order is the other way round.
                GameSdkLogic.getInstance().popDialog();
                GameSdkLogic.getInstance().callbackListener.onPayResult(new PayResult(PayResult.Type.CANCEL,"支付取消"));
            }
        });
    }

    @Override
    @JavascriptInterface
    public void onPaymentResult(String orderResult) {
        Log.d("QCFX_LOG", "onPaymentResult: " + orderResult);
        // The JSON is parsed on the calling thread, so the posted runnable only reads the finished
        // entity.
        PayResultEntity payResultEntity = new Gson().fromJson(orderResult,PayResultEntity.class);
        // The page calls in on the WebView's thread; the game and the dialogs are told on the main thread.
        GameSdkLogic.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Status "2" maps to SUCCESS and "3" maps to FAILED. Any other value is reported
                // as CANCEL, so "1" or "5" would end up as a cancel.
                if (payResultEntity.getStatus().equals("2")) {
                    GameSdkLogic.getInstance().callbackListener.onPayResult(new PayResult(PayResult.Type.SUCCESS));
                } else if (payResultEntity.getStatus().equals("3")) {
                    GameSdkLogic.getInstance().callbackListener.onPayResult(new PayResult(PayResult.Type.FAILED,"支付失败！"));
                } else {
                    GameSdkLogic.getInstance().callbackListener.onPayResult(new PayResult(PayResult.Type.CANCEL,"支付取消！"));
                }
                GameSdkLogic.getInstance().popDialog();
            }
        });
    }
}
