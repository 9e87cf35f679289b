package com.torsatro.qcfx.sdk.presenter;

/**
 * Presenter base: the model is created by the presenter itself, the view is bound and unbound by
 * the screen that creates the presenter.
 */
public abstract class BasePresenter<M extends BaseModel, V extends DialogView> {
    public M model;
    public V view;

    public BasePresenter() {
        model = createModel();
    }

    public abstract M createModel();
}
