/*
 * Shows a login dialog with two modes: account plus password, or phone number plus SMS code.
 * onViewCreated looks up every view by resource name, applies optional company branding from
 * GameSdkLogic.paramInfo, and wires the click handlers. Each login or SMS request runs on the
 * presenter's model as an RxJava call on the io scheduler, with its observer on the main thread.
 * When a login succeeds, handleLoginResult runs as the LoginContract callback and reads the
 * userName that the click handler stored just before the request. startCountdown is the other
 * callback; it drives the code-resend timer through a CountdownTask that holds this fragment.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;
import com.torsatro.qcfx.sdk.toast.ToastUtils;
import com.torsatro.qcfx.sdk.res.ApiClient;
import com.torsatro.qcfx.sdk.presenter.LoginContract;
import com.torsatro.qcfx.sdk.presenter.LoginPresenter;
import com.torsatro.qcfx.sdk.presenter.SmsCodeObserver;
import com.torsatro.qcfx.sdk.presenter.CountdownTask;
import com.torsatro.qcfx.sdk.presenter.AccountLoginObserver;
import com.torsatro.qcfx.sdk.presenter.PhoneLoginObserver;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.dialog2.FloatingWindow;
import com.torsatro.qcfx.sdk.widget.ConfirmDialog;
import com.torsatro.qcfx.sdk.presenter.BasePresenter;
import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class LoginFragment extends BaseDialogFragment implements LoginContract {
    /**
     * Initialised to 60 and never changed inside this class. CountdownTask receives the fragment
     * itself, so it can reach this public field.
     */
    public int countdownSeconds = 60;
    public TextView switchLoginTypeView;//切换登录方式
    public EditText accountNumberInput;//账号输入
    public EditText passwordInput;//密码输入
    public EditText phoneNumberInput;//手机号码输入
    public EditText verificationCodeInput;//验证码输入
    public TextView getCodeButton;//获取验证码
    public TextView loginButton;//登录
    public TextView topTipView;
    public CheckBox agreementCheckBox;
    public LinearLayout bottomLayout;
    public ImageView customerServiceIcon;
    public TextView userAgreementView;
    public TextView privacyPolicyView;
    public ImageView logoIcon;
    public LinearLayout verificationCodeLayout;

    /**
     * Defaults to false, so the login button takes the phone path until the switch view is tapped.
     */
    public boolean accountLoginMode;//true账号登录,false快捷登录
    /**
     * Written by the login click handler just before a request is sent, and read later by
     * handleLoginResult to persist USER_NAME. If a second login is started before the first result
     * arrives, the later value is the one stored.
     */
    public String userName;//本次登录的用户名

    /**
     * Kept so startCountdown can cancel the previous task before scheduling a new one, which means
     * at most one task from this fragment keeps ticking.
     */
    public TimerTask countdownTask;//倒计时任务


    @Override
    public String getLayoutId() {
        return "qcfx_login";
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

        // Views are resolved by name through ApiClient.getResourceId instead of compiled R ids, so
        // each name must match an id in the qcfx_login layout.
        getCodeButton = view.findViewById(ApiClient.getResourceId(view.getContext(), "tv_get_verification_code"));
        switchLoginTypeView = view.findViewById(ApiClient.getResourceId(view.getContext(), "tv_switch_login_type"));
        loginButton = view.findViewById(ApiClient.getResourceId(view.getContext(), "tv_login"));
        topTipView = view.findViewById(ApiClient.getResourceId(view.getContext(), "tv_top_tip"));
        accountNumberInput = view.findViewById(ApiClient.getResourceId(view.getContext(), "et_account_number"));
        passwordInput = view.findViewById(ApiClient.getResourceId(view.getContext(), "et_account_password"));
        verificationCodeLayout = view.findViewById(ApiClient.getResourceId(view.getContext(), "ll_verification_code"));
        phoneNumberInput = view.findViewById(ApiClient.getResourceId(view.getContext(), "et_phone_number"));
        userAgreementView = view.findViewById(ApiClient.getResourceId(view.getContext(), "tv_user_agreement"));
        privacyPolicyView = view.findViewById(ApiClient.getResourceId(view.getContext(), "tv_privacy_policy"));
        customerServiceIcon = view.findViewById(ApiClient.getResourceId(view.getContext(), "iv_customer_service"));
        verificationCodeInput = view.findViewById(ApiClient.getResourceId(view.getContext(), "et_verification_code"));
        bottomLayout = view.findViewById(ApiClient.getResourceId(view.getContext(), "ll_bottom"));
        agreementCheckBox = view.findViewById(ApiClient.getResourceId(view.getContext(), "checkBox"));
        logoIcon = view.findViewById(ApiClient.getResourceId(view.getContext(), "qcfx_ic_logo"));

        // Both texts are overridden only when paramInfo exists and has a non-empty abbreviation;
        // otherwise the layout's own text stays. For example, an abbreviation "ABC" yields the
        // title "ABC游戏登录".
        if (GameSdkLogic.getInstance().paramInfo != null && !TextUtils.isEmpty(GameSdkLogic.getInstance().paramInfo.getCompany_abbreviation())) {
            TextView loginTitle = view.findViewById(ApiClient.getResourceId(view.getContext(), "qc_login_title"));
            loginTitle.setText(GameSdkLogic.getInstance().paramInfo.getCompany_abbreviation() + "游戏登录");

            TextView loginPolicyTv = view.findViewById(ApiClient.getResourceId(view.getContext(), "qc_policy_tv"));
            loginPolicyTv.setText("请同意" + GameSdkLogic.getInstance().paramInfo.getCompany_abbreviation());
        }
        if (GameSdkLogic.getInstance().paramInfo != null && !TextUtils.isEmpty(GameSdkLogic.getInstance().paramInfo.getLogo_image())) {
            // Glide is bound to the host activity's lifecycle and caches both the original and the
            // transformed image on disk, so the logo is not refetched each time the dialog opens.
            Glide.with(getActivity()).load(GameSdkLogic.getInstance().paramInfo.getLogo_image())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(this.logoIcon);
        }
        //获取验证码
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failure shows a toast. For example,
                // "1380013800" is not empty but has 10 digits, so the length message appears and
                // isValidPhone is never called.
                String phone = phoneNumberInput.getText().toString();
                if (phone.length() == 0) {
                    ToastUtils.showToast("请输入手机号", Toast.LENGTH_SHORT);
                } else if (phone.length() != 11) {
                    ToastUtils.showToast("手机号位数错误", Toast.LENGTH_SHORT);
                } else if (!ApiClient.isValidPhone(phone)) {
                    ToastUtils.showToast("手机号异常", Toast.LENGTH_SHORT);
                } else {
                    // Relies on createPresenter returning a LoginPresenter. Otherwise this cast
                    // throws on click.
                    LoginPresenter loginPresenter = (LoginPresenter) presenter;
                    // "sdk_quick_login" is passed as the purpose of the code. The request runs on
                    // the io scheduler and the result is observed on the main thread, so
                    // SmsCodeObserver can touch the views.
                    loginPresenter.model.sendSmsCode(phone, "sdk_quick_login").subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new SmsCodeObserver(loginPresenter, loginPresenter.view));
                }
            }
        });

        switchLoginTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current mode before flipping it at the end. If the dialog is now in
                // account mode, it shows the phone widgets, and the reverse.
                if (accountLoginMode) {
                    topTipView.setText("* 未注册用户登录直接注册成账号");
                    switchLoginTypeView.setText("使用账号登录");
                    accountNumberInput.setVisibility(View.GONE);
                    passwordInput.setVisibility(View.GONE);
                    verificationCodeLayout.setVisibility(View.VISIBLE);
                    phoneNumberInput.setVisibility(View.VISIBLE);
                    // The bottom area is visible only in phone mode, which matches the agreement
                    // checkbox being checked only on the phone path below.
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    topTipView.setText("* 忘记密码请联系管理员修改");
                    switchLoginTypeView.setText("使用快捷登录");
                    accountNumberInput.setVisibility(View.VISIBLE);
                    passwordInput.setVisibility(View.VISIBLE);
                    verificationCodeLayout.setVisibility(View.GONE);
                    phoneNumberInput.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
                accountLoginMode = !accountLoginMode;
            }
        });

        userAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSdkLogic logic = GameSdkLogic.getInstance();
                DialogFragment fragment = new PolicyFragment();
                Bundle bundle = new Bundle();
                // PolicyFragment treats 0 as the user agreement and any other value as the privacy
                // policy.
                bundle.putInt("siteType", 0);
                fragment.setArguments(bundle);
                logic.showDialog(fragment, false, true);
            }
        });

        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSdkLogic logic = GameSdkLogic.getInstance();
                DialogFragment fragment = new PolicyFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("siteType", 1);
                fragment.setArguments(bundle);
                logic.showDialog(fragment, false, true);
            }
        });

        customerServiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSdkLogic.getInstance().showDialog(new CustomerServiceFragment(), false, true);
            }
        });
        //登录
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four inputs are read whichever mode is active, but only the pair for the
                // current mode is validated and sent.
                String account = accountNumberInput.getText().toString();
                String password = passwordInput.getText().toString();
                String phone = phoneNumberInput.getText().toString();
                String code = verificationCodeInput.getText().toString();
                if (accountLoginMode) {
                    //账号登录
                    if (account.length() == 0) {
                        ToastUtils.showToast("请输入账号", Toast.LENGTH_SHORT);
                    } else if (password.length() == 0) {
                        ToastUtils.showToast("请输入密码", Toast.LENGTH_SHORT);
                    } else {
                        // Set before subscribing so handleLoginResult, which runs only after the
                        // response arrives, saves the name that was actually submitted.
                        userName = account;
                        LoginPresenter loginPresenter = (LoginPresenter) presenter;
                        loginPresenter.model.loginByUsername(account, password).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new AccountLoginObserver(loginPresenter, loginPresenter.view));
                    }
                } else {
                    // Uses the same phone checks as the get-code button, then also requires a code
                    // and a ticked agreement, in that order.
                    if (phone.length() == 0) {
                        ToastUtils.showToast("请输入手机号", Toast.LENGTH_SHORT);
                    } else if (phone.length() != 11) {
                        ToastUtils.showToast("手机号位数错误", Toast.LENGTH_SHORT);
                    } else if (!ApiClient.isValidPhone(phone)) {
                        ToastUtils.showToast("手机号异常", Toast.LENGTH_SHORT);
                    } else if (code.length() == 0) {
                        ToastUtils.showToast("请输入验证码", Toast.LENGTH_SHORT);
                    } else if (!agreementCheckBox.isChecked()) {
                        ToastUtils.showToast("请先同意《用户协议》与《隐私政策》", Toast.LENGTH_SHORT);
                    } else {
                        userName = phone;
                        LoginPresenter loginPresenter = (LoginPresenter) presenter;
                        // Sends whatever is stored under USER_ID, which handleLoginResult writes
                        // after an earlier successful login.
                        String userId = SdkPreferences.preferences.get("USER_ID");
                        loginPresenter.model.loginByPhoneCode(phone, code, userId).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new PhoneLoginObserver(loginPresenter, loginPresenter.view));
                    }
                }
            }
        });
    }

    //登录成功回调
    @Override
    public void handleLoginResult(LoginEntity data) {
        //保存token
        SdkPreferences.preferences.put("TOKEN", data.getToken());
        SdkPreferences.preferences.put("USER_ID", data.getUser_id());//保存一下uid
        SdkPreferences.preferences.put("USER_NAME", userName);
        //记录登录状态
        GameSdkLogic.getInstance().loginEntity = data;
        // Login state is recorded before the real-name and age checks, so the minor branch below
        // has to reset loggedIn itself.
        GameSdkLogic.getInstance().loggedIn = true;
        //显示浮点按钮
        FloatingWindow.getInstance().show();
        //是否需要实名认证
        if (data.isIs_real()) {
            if (data.isIs_age()) {
                //已经实名认证
                GameSdkLogic.getInstance().dismissAllDialogs();
                LoginResult result = new LoginResult(LoginResult.Type.SUCCESS);
                result.setToken(data.getToken());
                result.setUid(data.getUser_id());
                // The token and uid come from the same LoginEntity that was just saved, so the
                // game callback and the stored preferences agree.
                GameSdkLogic.getInstance().callbackListener.onLoginResult(result);
            } else {
                //未成年
                GameSdkLogic.getInstance().dismissAllDialogs();
                // Only TOKEN is removed; USER_ID and USER_NAME stay stored, so a later phone login
                // still sends the old user id.
                SdkPreferences.preferences.remove("TOKEN");
                GameSdkLogic.getInstance().loggedIn = false;
                //弹出框提示重新登录
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                // Not cancelable, so the only way out is onConfirm, which closes the dialog and
                // restarts the login flow through GameSdkLogic.login().
                dialog.setCancelable(false);
                dialog.listener = new ConfirmDialog.LoginDialogListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        GameSdkLogic logic = GameSdkLogic.getInstance();
                        logic.login();
                    }
                };
                dialog.show();
            }
        } else {
            //进入实名认证
            GameSdkLogic.getInstance().showDialog(new CertificationFragment(), false, false);
        }
    }

    //启动倒计时任务
    @Override
    public void startCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTask = new CountdownTask(this);
        // The first tick comes after 100 ms and then one every 1000 ms, on the Timer's own
        // background thread rather than the main thread. Each call creates a new Timer.
        new Timer().schedule(countdownTask, 100, 1000);
    }

    @Override
    public void onDestroyHook() {
    }
}
