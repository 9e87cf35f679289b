/*
 * A floating menu dialog with two buttons: logout closes the dialog and, half a second later, logs
 * the user out, while close only closes it. The two buttons are found by resource name after the
 * base class has created the view. The back key acts like the close button. The fragment supplies
 * no view callback and no presenter of its own.
 */
package com.torsatro.qcfx.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.presenter.BaseModel;
import com.torsatro.qcfx.sdk.presenter.BasePresenter;
import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.res.ApiClient;

public class FloatingContentFragment extends BaseDialogFragment<BaseModel, DialogView, BasePresenter<BaseModel, DialogView>> {
    public TextView logoutButton;
    public TextView closeButton;
    @Override
    public DialogView createView() {
        return null;
    }

    @Override
    public BasePresenter<BaseModel, DialogView> createPresenter() {
        return null;
    }


    @SuppressLint("JavascriptInterface")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both ids are looked up by name at run time, so the layout must contain views named
        // tv_logout and tv_close; the listeners below are set on them without a null check.
        logoutButton = getView().findViewById(ApiClient.getResourceId(getView().getContext(), "tv_logout"));
        closeButton = getView().findViewById(ApiClient.getResourceId(getView().getContext(), "tv_close"));
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is popped at once, and logout(true) is posted 500 ms later on the
                // activity's decor view. It therefore runs on the main thread after this click has
                // returned.
                GameSdkLogic.getInstance().popDialog();
                //延迟500ms 退出登录
                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameSdkLogic.getInstance().logout(true);
                    }
                }, 500);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSdkLogic.getInstance().popDialog();
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "qcfx_floating_content";
    }

    @Override
    public void onBackKey() {
        // Back does the same as the close button: it pops this dialog and does nothing else.
        GameSdkLogic.getInstance().popDialog();
    }
}
