/*
 * Shows a full-screen splash that stays for 2.5 seconds, fades over 0.5 seconds and then closes
 * itself. Type 0 uses imageName as the layout name. Any other type uses the fixed splash layout,
 * and type 1 also puts the drawable named imageName into its image view. The dismiss listener is
 * kept locally so it can still be told when the window is already gone.
 */
package com.torsatro.qcfx.sdk.dialog2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torsatro.qcfx.sdk.dialog.BaseFullScreenDialog;
import com.torsatro.qcfx.sdk.res.ApiClient;

public class SplashDialog extends BaseFullScreenDialog {
    public final int type;
    public final String imageName;
    public DialogInterface.OnDismissListener dismissListener;
    public SplashDialog(Context context, int type, String imageName) {
        super(context);
        this.type = type;
        this.imageName = imageName;
    }

    @Override
    public String getLayoutName() {
        if (this.type==0){
            return this.imageName;
        }else{
            return "qcfx_dialog_splash";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDimAmount(0f);
        setCancelable(false);
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        if (this.type==1){
            ImageView ivSplash = this.findViewById(ApiClient.getResourceId(this.getContext(),"iv_splash"));
            // The drawable is looked up by name in the app's own package at runtime.
            ivSplash.setImageResource(getContext().getResources().getIdentifier(imageName,"drawable",getContext().getPackageName()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // With a 2500 ms delay and a 500 ms fade, the dialog closes about 3 seconds after it
        // starts.
        getWindow().getDecorView().animate()
                .alpha(0)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 窗口已脱离时不再调用dismiss，直接通知监听者
                        if (findViewById(android.R.id.content).isAttachedToWindow()){
                            dismiss();
                        }else{
                            if(dismissListener!=null){
                                dismissListener.onDismiss(null);
                            }
                        }
                    }
                }).setStartDelay(2500);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // Keeps its own copy so the detached case above can still notify the listener.
        this.dismissListener = listener;
    }
}
