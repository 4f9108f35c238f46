/*
 * Keeps at most one modal spinner in a lazily created, process-wide instance. showLoadingDialog
 * closes any earlier dialog before it builds and shows a new one, and closeDialog dismisses the
 * current one and forgets it. Because of this, repeated show calls replace the spinner instead of
 * stacking spinners. Every caller shares the instance and its mDialog field.
 */
package com.dranovan.android.qushua.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One modal spinner at a time, shown on the given activity.
 */
public class LoadingDialog {

    private static LoadingDialog mInstance;
    private Dialog mDialog;

    public static LoadingDialog getInstance() {
        if (mInstance == null) {
            synchronized (LoadingDialog.class) {
                if (mInstance == null) {
                    mInstance = new LoadingDialog();
                }
            }
        }
        return mInstance;
    }

    public void showLoadingDialog(Context context) {
        // A finishing activity can no longer show a window.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Closing first means mDialog always refers to the dialog on screen, so a later
        // closeDialog reaches the right one.
        closeDialog();
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(new ProgressBar(context));
        // Not cancelable, so neither the back key nor a touch outside removes it; only closeDialog
        // does.
        mDialog.setCancelable(false);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts from no dialog.
        mDialog = null;
    }
}
