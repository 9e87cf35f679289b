/*
 * Runs a silent login from the stored TOKEN and USER_ID as soon as its view exists, then completes
 * it the way the login screen does. The credentials are stored again, and the game is told of
 * success, or certification or the minor notice is shown instead. The request runs on the io
 * scheduler and its answer arrives on the main thread, because the answer touches dialogs and
 * views. A failed request closes the SDK dialogs and opens LoginFragment.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.os.Bundle;
import android.view.View;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.dialog2.FloatingWindow;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.presenter.AccountLoginObserver;
import com.torsatro.qcfx.sdk.presenter.AutoLoginCallback;
import com.torsatro.qcfx.sdk.presenter.BasePresenter;
import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.presenter.LoginContract;
import com.torsatro.qcfx.sdk.presenter.LoginPresenter;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;
import com.torsatro.qcfx.sdk.widget.ConfirmDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Login with the stored TOKEN and USER_ID. The result ends as on the login screen; a token that
 * the server refuses leads to the login screen.
 */
public class AutoLoginFragment extends BaseDialogFragment implements LoginContract {

    @Override
    public String getLayoutId() {
        return "qcfx_auto_login";
    }

    @Override
    public DialogView createView() {
        return this;
    }

    @Override
    public BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoginPresenter loginPresenter = (LoginPresenter) presenter;
        // get yields null for a key that was never saved, and that null is what gets passed here.
        loginPresenter.model.autoLogin(SdkPreferences.preferences.get("TOKEN"), SdkPreferences.preferences.get("USER_ID"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AccountLoginObserver(loginPresenter, loginPresenter.view) {
                    @Override
                    public void onFailure(String msg, boolean needReTry) {
                        // The base observer's failure handling runs first; only then is this
                        // dialog replaced by the login form.
                        super.onFailure(msg, needReTry);
                        GameSdkLogic.getInstance().dismissAllDialogs();
                        GameSdkLogic.getInstance().showDialog(new LoginFragment(), false, false);
                    }
                });
    }

    @Override
    public void handleLoginResult(LoginEntity data) {
        SdkPreferences.preferences.put("TOKEN", data.getToken());
        SdkPreferences.preferences.put("USER_ID", data.getUser_id());
        GameSdkLogic logic = GameSdkLogic.getInstance();
        logic.loginEntity = data;
        logic.loggedIn = true;
        FloatingWindow.getInstance().show();
        // A user without real-name data stays logged in but is sent to certification, and the game
        // is not told yet; the return skips the age check.
        if (!data.isIs_real()) {
            logic.showDialog(new CertificationFragment(), false, false);
            return;
        }
        logic.dismissAllDialogs();
        // Only an adult login reaches the game callback, carrying the same token and user id that
        // were just stored.
        if (data.isIs_age()) {
            LoginResult result = new LoginResult(LoginResult.Type.SUCCESS);
            result.setToken(data.getToken());
            result.setUid(data.getUser_id());
            logic.callbackListener.onLoginResult(result);
        } else {
            // A minor: the stored token goes and the confirm dialog leads back to the login screen.
            SdkPreferences.preferences.remove("TOKEN");
            // loggedIn goes back to false, ending the session set a few lines up, while USER_ID
            // stays stored.
            logic.loggedIn = false;
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            // The dialog is not cancelable, so its confirm button and AutoLoginCallback are the
            // only way out.
            dialog.setCancelable(false);
            dialog.listener = new AutoLoginCallback(this, dialog);
            dialog.show();
        }
    }

    /**
     * No SMS code is requested on this screen, so the countdown and destroy hooks do nothing.
     */
    @Override
    public void startCountdown() {
    }

    @Override
    public void onDestroyHook() {
    }
}
