/*
 * A real-name certification dialog. The user types a name and an ID number, and the bind button
 * sends them with the stored TOKEN and USER_ID through the presenter's model. The request runs on
 * an IO thread, and its result arrives on the main thread through a CertificationObserver.
 * onCertified, the CertificationView callback, accepts an adult by reporting a successful login
 * with the stored token and user id. For a non-adult it clears both stored values and shows a
 * non-cancelable ConfirmDialog. The logout icon resets login state and starts the login flow
 * again.
 */
package com.torsatro.qcfx.sdk.ui.certification;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.presenter.BasePresenter;
import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.res.ApiClient;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;
import com.torsatro.qcfx.sdk.widget.CertificationCancelHandler;
import com.torsatro.qcfx.sdk.widget.CertificationObserver;
import com.torsatro.qcfx.sdk.widget.CertificationPresenter;
import com.torsatro.qcfx.sdk.widget.CertificationView;
import com.torsatro.qcfx.sdk.widget.ConfirmDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 认证介绍
 *
 */
public class CertificationFragment extends BaseDialogFragment implements CertificationView {
    public EditText nameInput;
    public EditText idCardInput;
    public TextView bindButton;
    public ImageView logoutIcon;

    @Override
    public DialogView createView() {
        // The fragment is its own DialogView, which is what lets it receive onCertified.
        return this;
    }

    @Override
    public BasePresenter createPresenter() {
        // The click handler casts the base presenter field to CertificationPresenter, so this must
        // keep returning that type.
        return new CertificationPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindButton = getView().findViewById(ApiClient.getResourceId(getView().getContext(), "tv_bind"));
        nameInput = getView().findViewById(ApiClient.getResourceId(getView().getContext(), "et_name"));
        idCardInput = getView().findViewById(ApiClient.getResourceId(getView().getContext(), "et_id_card_number"));
        logoutIcon = getView().findViewById(ApiClient.getResourceId(getView().getContext(), "iv_logout"));
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and ID number are sent exactly as typed, with no local checks. The button
                // stays disabled while the request runs, so repeated taps send it once; a failure
                // enables it again.
                bindButton.setEnabled(false);
                String name = nameInput.getText().toString();
                String idCard = idCardInput.getText().toString();

                CertificationPresenter presenter = (CertificationPresenter) CertificationFragment.this.presenter;
                // Token and user id are read at tap time, not when the view is created, so a new
                // login before the tap is picked up.
                String token = SdkPreferences.preferences.getString("TOKEN");
                String userId = SdkPreferences.preferences.getString("USER_ID");
                // 执行实名认证数据请求
                presenter.model.certify(token, userId, name, idCard)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CertificationObserver(presenter, presenter.view) {
                            @Override
                            public void onFailure(String msg, boolean needReTry) {
                                super.onFailure(msg, needReTry);
                                bindButton.setEnabled(true);
                            }
                        });
            }
        });

        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出后直接弹出登录页面
                GameSdkLogic.getInstance().loggedIn = false;
                GameSdkLogic.getInstance().canLogin = true;
                SdkPreferences.preferences.remove("TOKEN");

                GameSdkLogic.getInstance().dismissAllDialogs();
                GameSdkLogic sdkLogic = GameSdkLogic.getInstance();
                sdkLogic.login();
            }
        });
    }



    @Override
    public String getLayoutId() {
        return "qcfx_real_name_authentication";
    }

    @Override
    public void onCertified(CertificationEntity entity) {
        // is_age`是否已满18岁，的情况下可以使用SDK功能， 否则禁用
        if (entity.isIs_age()) {
            LoginResult loginResult = new LoginResult(LoginResult.Type.SUCCESS);
            // The token and uid passed to the game are the values stored in preferences, not
            // fields of the certification entity.
            loginResult.setToken(SdkPreferences.preferences.getString("TOKEN"));
            loginResult.setUid(SdkPreferences.preferences.getString("USER_ID"));
            GameSdkLogic.getInstance().callbackListener.onLoginResult(loginResult);
            GameSdkLogic.getInstance().dismissAllDialogs();
        } else {
            // Both values are cleared, so a later attempt needs a fresh login before certification
            // can be sent again.
            SdkPreferences.preferences.remove("TOKEN");
            SdkPreferences.preferences.remove("USER_ID");
            GameSdkLogic.getInstance().dismissAllDialogs();
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            // The dialog cannot be dismissed with Back or an outside tap; only its listener,
            // CertificationCancelHandler, decides what happens next.
            confirmDialog.setCancelable(false);
            confirmDialog.listener = new CertificationCancelHandler(this, confirmDialog);
            confirmDialog.show();
        }
    }
}
