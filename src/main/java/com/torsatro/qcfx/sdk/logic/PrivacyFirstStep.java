/*
 * Shows the type 0 privacy dialog. Agreeing continues into showSplashThenInit. Refusing finishes
 * the activity and ends the process. The dialog is shown with both showDialog flags false.
 */
package com.torsatro.qcfx.sdk.logic;

import android.app.Activity;

import com.torsatro.qcfx.sdk.privacy.PrivacyAction;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;

/**
 * 显示隐私政策对话框（类型 0）。
 * <p>
 * 用户同意后继续初始化，拒绝则结束页面并退出进程。
 */
public class PrivacyFirstStep implements PrivacyAction{
    public final GameSdkLogic sdkLogic;
    public final Activity activity;

    public PrivacyFirstStep(GameSdkLogic sdkLogic, Activity activity) {
        this.sdkLogic = sdkLogic;
        this.activity = activity;
    }

    @Override
    public void execute() {
        // 显示隐私政策对话框
        PrivacyServicesFragment privacyServicesFragment = PrivacyServicesFragment.newInstance(0);
        privacyServicesFragment.callback = new PrivacyServicesFragment.ResultCallback() {
            @Override
            public void onResult(boolean isYes) {
                if (isYes) {
                    sdkLogic.showSplashThenInit();
                }else {
                    // The activity is finished before System.exit, which stops the whole process
                    // and everything in it.
                    activity.finish();
                    System.exit(0);
                }
            }
        };
        sdkLogic.showDialog(privacyServicesFragment,false,false);
    }
}
