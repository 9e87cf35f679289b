/*
 * Shows the type 1 privacy dialog and handles the answer the same way as the type 0 step. Agreeing
 * continues into showSplashThenInit. Refusing finishes the activity and exits the process. Only
 * the type passed to newInstance differs.
 */
package com.torsatro.qcfx.sdk.logic;

import android.app.Activity;

import com.torsatro.qcfx.sdk.privacy.PrivacyAction;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;

/**
 * 显示隐私政策对话框（类型 1）。
 */
public class PrivacySecondStep implements PrivacyAction {

    public final GameSdkLogic sdkLogic;
    public final Activity activity;

    public PrivacySecondStep(GameSdkLogic sdkLogic,Activity activity) {
        this.sdkLogic = sdkLogic;
        this.activity = activity;
    }
    @Override
    public void execute() {
        PrivacyServicesFragment privacyServicesFragment = PrivacyServicesFragment.newInstance(1);
        privacyServicesFragment.callback = new PrivacyServicesFragment.ResultCallback() {
            @Override
            public void onResult(boolean isYes) {
                if (isYes) {
                    // Agreement leads to the same next step as the type 0 dialog.
                    sdkLogic.showSplashThenInit();
                }else {
                    activity.finish();
                    System.exit(0); // 结束整个进程
                }
            }
        };
        sdkLogic.showDialog(privacyServicesFragment,false,false);
    }
}
