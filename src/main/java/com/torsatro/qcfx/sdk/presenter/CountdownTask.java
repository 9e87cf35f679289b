package com.torsatro.qcfx.sdk.presenter;

import com.torsatro.qcfx.sdk.ui.login.LoginFragment;

import java.util.TimerTask;

/**
 * The SMS code countdown: each tick shows the seconds left on the code button, which stays
 * disabled until the count reaches zero.
 */
public class CountdownTask extends TimerTask {
    public final LoginFragment fragment;
    public int seconds;

    public CountdownTask(LoginFragment fragment) {
        this.fragment = fragment;
        this.seconds = fragment.countdownSeconds;
    }

    @Override
    public void run() {
        fragment.getCodeButton.post(new Runnable() {
            @Override
            public void run() {
                if (seconds > 0) {
                    fragment.getCodeButton.setEnabled(false);
                    fragment.getCodeButton.setText(seconds + "s");
                    seconds--;
                } else {
                    cancel();
                    fragment.getCodeButton.setEnabled(true);
                    fragment.getCodeButton.setText("获取验证码");
                }
            }
        });
    }
}
