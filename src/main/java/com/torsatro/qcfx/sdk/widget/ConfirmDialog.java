/*
 * A full-screen transparent dialog whose single confirm button forwards clicks to the listener
 * field, which the caller assigns after construction.
 */
package com.torsatro.qcfx.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.res.ApiClient;

/**
 * The notice that a minor cannot play now, with one button whose action the caller sets.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public TextView confirmButton;
    public LoginDialogListener listener;

    public ConfirmDialog(Activity activity) {
        super(activity, ApiClient.getStyleId(activity, "qcfx_dialog_fullscreen_transparent"));
        setContentView(View.inflate(activity, ApiClient.getLayoutId(getContext(), "qcfx_dialog_confirm"), null));
        confirmButton = findViewById(ApiClient.getResourceId(getContext(), "tv_confirm"));
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener a click does nothing, and the dialog never dismisses itself; closing it
        // is left to the listener.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public interface LoginDialogListener {
        void onConfirm();
    }
}
