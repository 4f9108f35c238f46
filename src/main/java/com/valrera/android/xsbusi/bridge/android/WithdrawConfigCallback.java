package com.valrera.android.xsbusi.bridge.android;

import com.valrera.android.xsbusi.module.WithdrawConfigBean;

/**
 * Receives the withdraw config, null when it could not be loaded.
 */
public interface WithdrawConfigCallback {
    void onWithdrawConfigGet(WithdrawConfigBean config);
}
