/*
 * Shows a short, centred custom toast with a fixed layout on the main activity's UI thread. It
 * returns at once when AdVideoHelper holds no live main activity. It can be called from any
 * thread, since the view work is posted with runOnUiThread.
 */
package com.valrera.android.xsbusi.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

public class DoubleRewardToast {
    public static void showRewardToast() {
        if (AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null) {
            return;
        }

        final Activity mainActivity = AdVideoHelper.mainActivity.get();

        mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    LayoutInflater inflater = LayoutInflater.from(mainActivity);

                    View view = inflater.inflate(R.layout.layout_toast_double_rewardtip, null);

                    // The layout is inflated from the activity, but the toast itself is built on
                    // XSBusi.context and passed to SafeToast.hook before it is shown.
                    Toast toast = new Toast(XSBusi.context);
                    SafeToast.hook(toast);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.show();
                } catch (Throwable e) {
                    XSSDKDebug.onError("REWARDTOAST_ERROR");

                }
            }
        });
    }
}
