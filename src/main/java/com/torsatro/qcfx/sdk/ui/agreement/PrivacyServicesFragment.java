/*
 * A dialog that shows one agreement in a WebView and chains the two consent steps. An instance
 * created with type 0 shows the privacy agreement. Agreeing stores IS_AGREED_PRIVACY and opens a
 * type 1 instance, whose callback forwards to this one's. The type 1 instance stores
 * IS_AGREED_SERVICES, pops itself and reports true. Declining at either step goes through a
 * non-cancelable ExitDialog that reports false. The creator must set callback before the user taps
 * a button, because both handlers call it without a null check.
 */
package com.torsatro.qcfx.sdk.ui.agreement;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.config.ServerConfig;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.dialog2.ExitDialog;
import com.torsatro.qcfx.sdk.web.AgreementWebViewClient;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.presenter.BaseModel;
import com.torsatro.qcfx.sdk.presenter.BasePresenter;
import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.res.ApiClient;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;

/**
 * 隐私协议和服务协议合并弹窗界面
 */
public class PrivacyServicesFragment extends BaseDialogFragment<BaseModel, DialogView, BasePresenter<BaseModel, DialogView>> {
    public TextView titleView;
    public WebView agreementWeb;
    public TextView btn_disagree;
    public TextView btn_agree;
    /**
     * Only 0 selects the privacy agreement; every other value is treated as the service agreement.
     */
    public int agreementType = 0;//0--隐私协议  1--服务协议
    /**
     * This receives the final outcome of the whole chain. A type 1 instance created here gets a
     * callback that simply passes its result on to this one.
     */
    public ResultCallback callback;
    /**
     * The base address ends in '?', so query parameters are appended directly. For example, gameId
     * 7 and platform android give agreement_v2?gameId=7&sdkPlatform=android&type=privacy. The
     * field is overwritten in onViewCreated.
     */
    public String url = ServerConfig.getInstance().h5SdkHostUrl + "/pages/standard/qc_public_file/agreement_v2?";

    @Override
    public DialogView createView() {
        return null;
    }

    @Override
    public BasePresenter<BaseModel, DialogView> createPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be set as newInstance sets them; getArguments() is used without a
        // null check.
        agreementType = getArguments().getInt("agreementType");
        btn_disagree=getView().findViewById(ApiClient.getResourceId(getView().getContext(),"tv_disagree"));
        btn_agree=getView().findViewById(ApiClient.getResourceId(getView().getContext(),"tv_agree"));
        titleView=getView().findViewById(ApiClient.getResourceId(getView().getContext(),"tv_title"));

        agreementWeb=getView().findViewById(ApiClient.getResourceId(getView().getContext(),"web_view"));
        WebSettings webSettings = agreementWeb.getSettings();
        //如果访问的页面中有JavaScript，则WebView必须设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //通过js打开一个新页面
        agreementWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        agreementWeb.setWebViewClient(new AgreementWebViewClient(getActivity()));
        agreementWeb.getSettings().setDomStorageEnabled(true);
        agreementWeb.setHorizontalScrollBarEnabled(false);
        // Unlike the gate activity's WebView, this one hides its vertical scrollbar as well.
        agreementWeb.setVerticalScrollBarEnabled(false);
        agreementWeb.setBackgroundColor(Color.TRANSPARENT);
        Drawable background = agreementWeb.getBackground();
        if (background != null) {
            background.setAlpha(0);
        }
        if ((view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        String gameId = GameSdkLogic.getInstance().gameConfig.gameId;
        String sdkPlatformStr = GameSdkLogic.getInstance().platform;
        //渲染协议内容，根据协议参数区分加载隐私协议或用户协议
        if (agreementType == 0) {
            titleView.setText("隐私协议引导");
            // A privacy URL from paramInfo is used as given. Only when paramInfo is null, or its
            // URL is empty, is the default address built with type=privacy.
            url = GameSdkLogic.getInstance().paramInfo == null || TextUtils.isEmpty(GameSdkLogic.getInstance().paramInfo.getPrivate_agreement_url()) ? url + "gameId=" + gameId + "&sdkPlatform=" + sdkPlatformStr + "&type=privacy" : GameSdkLogic.getInstance().paramInfo.getPrivate_agreement_url();
        } else {
            titleView.setText("服务协议引导");
            // The same choice as for privacy, but using the user-agreement URL and type=service.
            url = GameSdkLogic.getInstance().paramInfo == null || TextUtils.isEmpty(GameSdkLogic.getInstance().paramInfo.getUser_agreement_url()) ? url + "gameId=" + gameId + "&sdkPlatform=" + sdkPlatformStr + "&type=service" : GameSdkLogic.getInstance().paramInfo.getUser_agreement_url();
        }
        Log.d("PrivacyServicesFragment", "onViewCreated: h5协议地址：" + url);
        agreementWeb.loadUrl(url);
        // Declining opens a non-cancelable ExitDialog: confirming reports the refusal, whose
        // callback ends the game; cancel closes the dialog and this fragment stays open.
        btn_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialog exitDialog = new ExitDialog(getActivity());
                exitDialog.setCancelable(false);
                exitDialog.callback = new ExitDialog.Callback() {
                    @Override
                    public void onConfirm(ExitDialog dialog) {
                        dialog.dismiss();
                        callback.onResult(false);
                    }

                    @Override
                    public void onCancel(ExitDialog dialog) {
                        dialog.dismiss();
                    }
                };
                exitDialog.show();
            }
        });
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementType == 0) {
                    // 隐私协议同意
                    SdkPreferences.preferences.putBoolean("IS_AGREED_PRIVACY", true);
                    // The service step is a separate instance with type 1. Its callback relays the
                    // final answer, so the original caller hears only once, from the last step.
                    PrivacyServicesFragment privacyServicesFragment = PrivacyServicesFragment.newInstance(1);
                    privacyServicesFragment.callback = new ResultCallback() {
                        @Override
                        public void onResult(boolean agreed) {
                            callback.onResult(agreed);
                        }
                    };
                    GameSdkLogic.getInstance().showDialog(privacyServicesFragment, false, false);
                } else {
                    // 服务协议同意
                    SdkPreferences.preferences.putBoolean("IS_AGREED_SERVICES", true);
                    // The service step ends the chain. It stores its flag, pops itself and reports
                    // true; a refusal reports false through the exit dialog.
                    GameSdkLogic.getInstance().popDialog();
                    callback.onResult(true);
                }
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "qcfx_privacy_and_services";
    }

    public interface ResultCallback {
        void onResult(boolean agreed);
    }


    public static PrivacyServicesFragment newInstance(int agreementType) {
        PrivacyServicesFragment fragment = new PrivacyServicesFragment();
        Bundle args = new Bundle();
        // The int is boxed and stored as a Serializable Integer, which Bundle.getInt in
        // onViewCreated reads back as the same value.
        args.putSerializable("agreementType", agreementType);
        fragment.setArguments(args);
        return fragment;
    }
}
