/*
 * Shows a two-button update prompt over an activity and reports each tap to a caller-set Callback
 * with the dialog itself. Setup, show and tap routing match ExitDialog. Dismiss is stricter: it
 * also does nothing while the activity is finishing.
 */
package com.torsatro.qcfx.sdk.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.res.ApiClient;

public class UpdateDialog extends Dialog implements View.OnClickListener{
    public TextView confirmButton,cancelButton;
    public Callback callback;
    public Activity activity;
    public UpdateDialog(Activity activity) {
        // The theme is resolved by name at runtime through ApiClient.
        super(activity,ApiClient.getStyleId(activity,"qcfx_dialog_fullscreen_transparent"));
        this.activity = activity;
        this.setupViews();
    }
    public final void setupViews(){
        setContentView(View.inflate(activity, ApiClient.getLayoutId(getContext(),"qcfx_dialog_update"), null));
        confirmButton = findViewById(ApiClient.getResourceId(getContext(),"tv_confirm"));
        cancelButton = findViewById(ApiClient.getResourceId(getContext(),"tv_cancel"));

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Skips showing for a finishing activity and makes a repeated show a no-op.
        if (!activity.isFinishing()&&!isShowing()){
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Unlike show alone, dismiss is skipped while the activity is finishing, and also when the
        // dialog is not showing.
        if (!activity.isFinishing()&&isShowing()){
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are matched by view identity; with no callback set nothing happens and the dialog
        // stays open.
        if (v == this.confirmButton){
            if (this.callback!=null){
                this.callback.onConfirm(this);
            }
        }else if (v == this.cancelButton){
            if (this.callback!=null){
                this.callback.onCancel(this);
            }
        }
    }
    public static interface Callback{
        public void onConfirm(UpdateDialog dialog);
        public void onCancel(UpdateDialog dialog);
    }
}
