/*
 * Callback that WithdrawServiceV4.getWithdrawRecord uses to hand back withdraw history or its
 * error.
 */
package com.valrera.android.xsbusi.bridge.android;

import com.valrera.android.xsbusi.module.WithdrawRecordList;

/**
 * Receives the withdraw history.
 */
public interface WithdrawRecordCallback {
    void onWithdrawRecordGet(WithdrawRecordList records);
}
