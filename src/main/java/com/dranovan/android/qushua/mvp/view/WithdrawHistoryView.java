/*
 * Receives withdrawal records when WithdrawHistoryPresenter's request returns code "0".
 */
package com.dranovan.android.qushua.mvp.view;

import com.valrera.android.xsbusi.module.WithdrawRecordList;
import com.dranovan.android.qushua.base.BaseView;

public interface WithdrawHistoryView extends BaseView {
    void getHistorySuccess(WithdrawRecordList result);
}
