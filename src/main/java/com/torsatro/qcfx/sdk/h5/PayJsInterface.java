package com.torsatro.qcfx.sdk.h5;

/**
 * What the H5 payment page calls on the app (as window.android).
 */
public interface PayJsInterface {
    String getOfficialOrderInfo();

    String getOrderParams();

    String getToken();

    String getExtInfo();

    void evokePayment(int method, String url);

    void closeOfficialPayWindow();

    void onPaymentResult(String orderResult);
}
