/*
 * Full-screen transparent dialog showing the qcfx_net_error layout, whose confirm button ends the
 * whole app. show and dismiss act only when the activity is not finishing and the dialog is not
 * already in the requested state.
 */
package com.torsatro.qcfx.sdk.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.res.ApiClient;

public class NetErrorDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    public TextView confirmButton;


    public NetErrorDialog(Activity activity) {
        // 设置对话框主题为全屏样式
        super(activity, ApiClient.getStyleId(activity, "qcfx_dialog_fullscreen_transparent"));
        this.activity = activity;
        // 初始化视图
        initView();

    }

    @Override
    public void dismiss() {
        if (!activity.isFinishing() && isShowing())
            super.dismiss();
    }

    /**
     * Runs from the constructor, so confirmButton exists before show. The layout must contain
     * tv_confirm, or the listener call throws.
     */
    public final void initView() {

        // inflate a view
        View v = View.inflate(activity, ApiClient.getLayoutId(getContext(), "qcfx_net_error"), null);
        setContentView(v);

        confirmButton = findViewById(ApiClient.getResourceId(getContext(), "tv_confirm"));
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Finishes this activity and those below it with the same affinity, then System.exit
            // ends the process.
            activity.finishAffinity();
            activity.finish();
            System.exit(0);
        }
    }

    @Override
    public void show() {
        if (!activity.isFinishing() && !isShowing())
            super.show();
    }
}
