/*
 * Declares an activity that inherits all its behaviour from XSWXEntryActivity unchanged.
 */
package com.dranovan.android.qushua.wxapi;

import com.valrera.android.sdk.XSWXEntryActivity;

public class WXEntryActivity extends XSWXEntryActivity {
}
