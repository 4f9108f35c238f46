// Stand-in for the WeChat callback activity (WeChat OpenSDK): no WeChat answer ever arrives, so it
// closes at once.
package com.valrera.android.sdk;

import android.app.Activity;
import android.os.Bundle;

public class XSWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
