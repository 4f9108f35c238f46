package com.dranovan.android.qushua.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.dranovan.android.qushua.dialog.LoadingDialog;

public abstract class BaseActivity<P extends BasePresenter<?>> extends FragmentActivity implements BaseView {

    protected P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All of this runs before the subclass's own onCreate code continues. The presenter is
        // created before initView, which may already use it, and initData runs last because it
        // uses both the views and the presenter.
        setContentView(getLayoutId());
        mPresenter = createPresenter();
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    /**
     * May return null when the screen has no presenter.
     */
    protected abstract P createPresenter();

    protected void initView() {
    }

    protected void initData() {
    }

    @Override
    public void showLoading() {
        LoadingDialog.getInstance().showLoadingDialog(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance().closeDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
