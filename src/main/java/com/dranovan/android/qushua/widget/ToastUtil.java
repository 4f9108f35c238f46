/*
 * Shows short or long toast messages through one shared Toast made from the application context.
 * Later messages replace the text of the shown toast instead of queuing new ones.
 */
package com.dranovan.android.qushua.widget;

import android.widget.Toast;

import com.dranovan.android.qushua.QSSApplication;

public class ToastUtil {
    /**
     * Created on the first call and reused by both methods.
     */
    private static Toast toast;

    public static void showShort(String msg) {
        // The reused Toast is given each call's own duration.
        if (toast != null)
            toast.setText(msg);
        else
            toast = Toast.makeText(QSSApplication.getContext(), msg, Toast.LENGTH_SHORT);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLong(String msg) {
        if (toast != null)
            toast.setText(msg);
        else
            toast = Toast.makeText(QSSApplication.getContext(), msg, Toast.LENGTH_LONG);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
