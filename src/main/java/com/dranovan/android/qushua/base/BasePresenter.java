/*
 * Base presenter holding a BaseView and a CompositeDisposable for RxJava subscriptions. onDestroy
 * drops the view and disposes every added subscription; after it, add throws because disposables
 * is null. showLoading and hideLoading do nothing once the view is gone, so results arriving after
 * teardown never reach it.
 */
package com.dranovan.android.qushua.base;

import android.app.Activity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BasePresenter<V extends BaseView> {

    protected V mView;
    protected CompositeDisposable disposables;

    public BasePresenter(V view) {
        if (view != null) {
            mView = view;
        }
        disposables = new CompositeDisposable();
    }

    public void onDestroy() {
        if (mView != null) {
            mView = null;
        }
        if (disposables != null) {
            if (!disposables.isDisposed()) {
                disposables.dispose();
            }
            disposables.clear();
            disposables = null;
        }
    }

    protected void add(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Error handler for subscribe calls that only prints the stack trace, so an error is not
     * passed on as an unhandled RxJava error.
     */
    protected Consumer<Throwable> emptyThrowableConsumer() {
        return throwable -> {
            throwable.printStackTrace();
        };
    }

    protected void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    protected void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }

    public boolean getActivityStatus(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
