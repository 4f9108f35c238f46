package com.dranovan.android.qushua.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.dranovan.android.qushua.R;

/**
 * Dialog without a title on a transparent window (DialogTheme), whose content is the subclass's
 * layout.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    /**
     * Runs on the first show(), never in the constructor: subclasses set their fields and data
     * between new and show().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initWidget();
    }

    /**
     * processLogic runs on every show, so a dialog shown again shows the data set since.
     */
    @Override
    protected void onStart() {
        super.onStart();
        processLogic();
    }

    protected abstract int getLayoutId();

    protected void initWidget() {
    }

    protected void processLogic() {
    }
}
