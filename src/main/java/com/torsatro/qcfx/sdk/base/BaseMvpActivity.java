/*
 * Activity base for MVP screens that builds the presenter, binds its view and then runs
 * BaseActivity's setup. The view is released on destroy, and loading goes to LoadingManager.
 */
package com.torsatro.qcfx.sdk.base;

import android.os.Bundle;

import com.torsatro.qcfx.sdk.dialog2.LoadingManager;
import com.torsatro.qcfx.sdk.presenter.BasePresenter;
import com.torsatro.qcfx.sdk.presenter.BaseModel;
import com.torsatro.qcfx.sdk.presenter.DialogView;

import io.reactivex.annotations.Nullable;

public abstract class BaseMvpActivity<M extends BaseModel, V extends DialogView, T extends BasePresenter<M, V>> extends BaseActivity implements DialogView {
    public T presenter;

    public abstract T createPresenter();

    public abstract V createView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter and its view already exist while
        // BaseActivity.onCreate runs.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.view = createView();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.view = null;
        }
    }

    @Override
    public void showLoading() {
        LoadingManager.Holder.INSTANCE.show(getFragmentManager());
    }

    @Override
    public void hideLoading() {
        LoadingManager.Holder.INSTANCE.dismiss();
    }
}
