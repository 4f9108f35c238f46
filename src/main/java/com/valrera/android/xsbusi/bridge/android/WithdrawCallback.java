package com.valrera.android.xsbusi.bridge.android;

import com.valrera.android.xsbusi.gamemodule.WithdrawResult;

/**
 * Receives the result of a withdrawal.
 */
public interface WithdrawCallback {
    void onWithdrawComplete(WithdrawResult result);
}
