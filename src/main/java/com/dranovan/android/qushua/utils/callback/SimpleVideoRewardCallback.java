/*
 * Empty versions of the four XSAdSdk video reward callbacks, so callers override only the events
 * they handle.
 */
package com.dranovan.android.qushua.utils.callback;

import com.valrera.android.xsbusi.XSAdSdk;

public class SimpleVideoRewardCallback implements XSAdSdk.VideoRewardCallback {
    @Override
    public void onAdPlay() {

    }

    @Override
    public void onAdCD() {

    }

    @Override
    public void onAdOver() {

    }

    @Override
    public void onAdError() {

    }
}
