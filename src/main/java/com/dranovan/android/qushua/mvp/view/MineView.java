/*
 * Callbacks MinePresenter posts on the UI thread: withdraw config loaded or failed, a withdrawal
 * result with its balance, and Wx login.
 */
package com.dranovan.android.qushua.mvp.view;

import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.WithdrawConfigBean;
import com.dranovan.android.qushua.base.BaseView;

public interface MineView extends BaseView {
    void getWithdrawConfigSuccess(WithdrawConfigBean configBean);
    void getWithdrawConfigFailed();
    void onWithdrawSuccess(WithdrawResult result, String balance);
    void onWxLoginSuccess();
}
