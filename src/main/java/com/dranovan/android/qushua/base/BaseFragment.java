/*
 * Base class for fragments in this MVP setup. A subclass supplies its layout ID and its presenter.
 * This class inflates the layout once and routes BaseView loading calls to the shared
 * LoadingDialog. The root view and presenter live until onDestroy, which clears the view and calls
 * the presenter's onDestroy. The CompositeDisposable for RxJava subscriptions lasts only from
 * onCreateView to onDestroyView. EventBus registration follows onStart and onStop when useEventBus
 * returns true.
 */
package com.dranovan.android.qushua.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranovan.android.qushua.dialog.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<P extends BasePresenter<?>> extends Fragment implements BaseView {

    protected Context mContext;
    protected View mRootView;
    protected P mPresenter;
    protected CompositeDisposable disposables;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is kept across view re-creation, so inflating and the presenter happen
        // only once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutID(), container, false);
            mPresenter = createPresenter();
        }
        // Disposed with each view in onDestroyView, so every view gets a new one.
        disposables = new CompositeDisposable();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRootView != null) {
            mRootView = null;
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void showLoading() {
        // mContext is set in onAttach, so a call before the fragment is attached passes null.
        LoadingDialog.getInstance().showLoadingDialog(mContext);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance().closeDialog();
    }

    protected abstract P createPresenter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null) {
            if (!disposables.isDisposed()) {
                disposables.dispose();
            }
            disposables.clear();
            disposables = null;
        }
    }

    /**
     * Only valid between onCreateView and onDestroyView; outside that window disposables is null
     * and this throws NullPointerException.
     */
    protected void add(Disposable disposable) {
        disposables.add(disposable);
    }

    protected abstract int getLayoutID();

    @Override
    public void onStart() {
        super.onStart();
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    protected boolean useEventBus() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * True only while the host activity exists and is neither finishing nor destroyed, a check to
     * make before touching it from late async results.
     */
    public boolean getActivityStatus() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }
}
