/*
 * Shows a static customer service layout with no presenter or view contract, since both factories
 * return null. The back icon and the device back key both call popDialog, so either exit brings
 * back the previous SDK dialog.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.os.Bundle;
import android.view.View;

import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.presenter.BasePresenter;
import com.torsatro.qcfx.sdk.presenter.BaseModel;
import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.res.ApiClient;

/**
 * Customer service, opened from the login screen; back returns to it.
 */
public class CustomerServiceFragment extends BaseDialogFragment<BaseModel, DialogView, BasePresenter<BaseModel, DialogView>> {
    @Override
    public DialogView createView() {
        return null;
    }

    @Override
    public BasePresenter<BaseModel, DialogView> createPresenter() {
        return null;
    }

    @Override
    public String getLayoutId() {
        return "qcfx_customer_service";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(ApiClient.getResourceId(view.getContext(), "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSdkLogic.getInstance().popDialog();
            }
        });
    }

    @Override
    public void onBackKey() {
        // Back is handled the same way as the icon, so the two exits behave alike.
        GameSdkLogic.getInstance().popDialog();
    }
}
