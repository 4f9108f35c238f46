/*
 * A single callback that hands a PiggyBean configuration to its receiver.
 */
package com.valrera.android.xsbusi.bridge.android;

import com.valrera.android.xsbusi.module.PiggyBean;

public interface PiggyCallback {
    void onPiggyConfigGet(PiggyBean piggyConfig);
}
