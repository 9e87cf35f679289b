/*
 * Base for MVP dialogs that fill the screen with a transparent, undimmed window. onCreateView sets
 * up the dialog window and creates the presenter, binding it to the view from createView. It then
 * inflates a layout, looked up by name, into a centred LinearLayout. onStart reapplies the
 * full-screen flags and immersive mode on every start, and onDestroy clears the presenter's view.
 * Loading and toasts go to the shared LoadingManager and ToastUtils.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torsatro.qcfx.sdk.dialog2.LoadingManager;
import com.torsatro.qcfx.sdk.presenter.BasePresenter;
import com.torsatro.qcfx.sdk.presenter.BaseModel;
import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.res.ApiClient;
import com.torsatro.qcfx.sdk.toast.ToastUtils;

public abstract class BaseDialogFragment<M extends BaseModel, V extends DialogView, T extends BasePresenter<M, V>> extends DialogFragment implements DialogInterface.OnKeyListener, DialogView {
    public T presenter;

    public abstract T createPresenter();

    public abstract V createView();

    /**
     * Returns a layout resource name, not an id; onCreateView resolves it against the inflater's
     * context through ApiClient.getLayoutId.
     */
    public abstract String getLayoutId();

    /**
     * Empty by default, and onKey consumes the back key anyway, so back leaves the dialog open
     * unless a subclass overrides this.
     */
    public void onBackKey() {

    }

    @Override
    public void showLoading() {
        LoadingManager.Holder.INSTANCE.show(getFragmentManager());
    }

    @Override
    public void hideLoading() {
        LoadingManager.Holder.INSTANCE.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // onKey receives both the down and the up event of a press, and each back event is
        // consumed and passed to onBackKey.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Display cutout modes exist only from API 28, so older devices skip the cutout and
        // translucent status bar setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            /* add the cutout to window flag, the cutout region can be used */
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Runs before the inflated view is returned, so the title feature is dropped before the
        // dialog gets its content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(this);

        Context context = inflater.getContext();
        // Wrapper that centres the inflated layout; with attachToRoot set to true, inflate returns
        // this LinearLayout rather than the layout's own root.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A new presenter is created each time the view is built, and it is given its view before
        // any layout exists.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.view = createView();
        }

        return inflater.inflate(ApiClient.getLayoutId(context, getLayoutId()), linearLayout, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Drops the presenter's link to this dialog so it no longer reaches a destroyed
            // fragment.
            presenter.view = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();

        // Runs on every start, so the full-screen size, zero dim and transparent background return
        // after the dialog is hidden and shown again.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        /* make the window full screen */
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setDimAmount(0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ApiClient.setImmersiveMode(window.getDecorView());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show commits normally and can throw, for example once state is saved. The fallback
        // adds the fragment with commitAllowingStateLoss, so the dialog still appears but may be
        // lost if the host state is restored.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
    }
}
