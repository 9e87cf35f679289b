/*
 * A non-cancelable, frameless fragment dialog that only inflates the loading layout.
 */
package com.torsatro.qcfx.sdk.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsatro.qcfx.sdk.res.ApiClient;

/**
 * The loading indicator shown while a request runs; LoadingManager adds and dismisses it.
 */
public class LoadingDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close it; it goes away only when dismissed in code.
        setCancelable(false);
        // setStyle takes effect only before the dialog is created, so it belongs in onCreate.
        setStyle(STYLE_NO_FRAME, ApiClient.getStyleId(getActivity(), "qcfx_dialog_fullscreen_transparent"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ApiClient.getLayoutId(inflater.getContext(), "qcfx_dialog_loading"), container, false);
    }
}
