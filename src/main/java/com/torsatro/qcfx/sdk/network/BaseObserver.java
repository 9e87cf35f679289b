/*
 * Turns an RxJava stream of HTTP results into two callbacks, onSuccess and onFailure, and drives
 * an optional loading view around the request. The view is shown when the subscription starts and
 * hidden again in onNext, onError and onComplete, each call guarded by the same showLoading flag
 * and null check. Throwables become user-facing messages through ErrorMapper.
 */
package com.torsatro.qcfx.sdk.network;

import android.accounts.NetworkErrorException;

import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.exception.ErrorMapper;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer {

    //通用 loading 对话框
    public DialogView loadingView;
    public boolean showLoading = true;

    public BaseObserver(DialogView view) {
        this.loadingView = view;
    }

    public BaseObserver(DialogView view, boolean showLoading) {
        this.loadingView = view;
        this.showLoading = showLoading;
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        // Connection, timeout, unknown-host and Android network errors are reported with needReTry
        // true; every other throwable gets false.
        if(e instanceof ConnectException
                || e instanceof TimeoutException
                || e instanceof NetworkErrorException
                || e instanceof UnknownHostException){
            onFailure(ErrorMapper.map(e).message, true);
        }else {
            onFailure(ErrorMapper.map(e).message, false);
        }
    }

    @Override
    public void onNext(Object t) {
        // Each emitted item must be a BaseHttpResult; anything else fails this cast with a
        // ClassCastException.
        BaseHttpResult result = (BaseHttpResult) t;
        hideLoading();
        if (result.isSuccessFul()) {
            onSuccess(result);
        } else {
            onFailure(result.getMsg(), false);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (showLoading && null != loadingView) {
            loadingView.showLoading();
        }
    }

    public abstract void onSuccess(BaseHttpResult<T> result);

    public abstract void onFailure(String msg, boolean needReTry);

    public final void hideLoading() {
        if (showLoading && null != loadingView) {
            loadingView.hideLoading();
        }
    }

}
