package com.torsatro.qcfx.sdk.presenter;

/**
 * The view side of every SDK screen: the loading dialog that requests show and hide, and toasts.
 */
public interface DialogView {
    void showLoading();

    void hideLoading();

    void showToast(String msg);
}
