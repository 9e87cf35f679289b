/*
 * Base for MVP fragments. The root view is inflated once and reused. Once the view exists, the
 * presenter is created and bound, then initViews and initListeners run. initData follows in
 * onActivityCreated, and onDestroy clears the presenter's view.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsatro.qcfx.sdk.dialog2.LoadingManager;
import com.torsatro.qcfx.sdk.presenter.BasePresenter;
import com.torsatro.qcfx.sdk.presenter.BaseModel;
import com.torsatro.qcfx.sdk.presenter.DialogView;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public abstract class BaseFragment<M extends BaseModel, V extends DialogView, T extends BasePresenter<M, V>> extends Fragment implements DialogView {
    /**
     * Set only when the host is a BaseActivity; showLoading dereferences it, so it needs such a
     * host.
     */
    public BaseActivity activity;
    public View rootView;
    public T presenter;


    public abstract T createPresenter();

    public abstract V createView();

    public abstract int getLayoutId();

    @Override
    public void showLoading() {
        LoadingManager.Holder.INSTANCE.show(activity.getFragmentManager());
    }

    @Override
    public void hideLoading() {
        LoadingManager.Holder.INSTANCE.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.view = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter and its view are in place before initViews and initListeners, so
        // subclasses may use the presenter there.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.view = createView();
        }

        initViews();
        initListeners();
    }

    public abstract void initViews();

    public abstract void initListeners();


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so views and the presenter are ready when data loading starts.
        initData();
    }

    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            // Takes getActivity() instead of casting the given context; the instanceof check
            // guards the cast.
            this.activity = (BaseActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView survives onDestroyView, so a fragment whose view is rebuilt returns the same
        // inflated tree.
        if (rootView == null) {
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied.
            rootView = inflater.inflate(getLayoutId(), null);
        }
        // a cached view may still be attached to the previous container
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
