/*
 * Loads the withdrawal record list from XSBusiSdk and passes it to the view on the UI thread when
 * the request succeeds.
 */
package com.dranovan.android.qushua.mvp.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.dranovan.android.qushua.base.BasePresenter;
import com.dranovan.android.qushua.mvp.view.WithdrawHistoryView;

public class WithdrawHistoryPresenter extends BasePresenter<WithdrawHistoryView> {
    public WithdrawHistoryPresenter(WithdrawHistoryView view) {
        super(view);
    }

    public void getWithdrawRecord(Activity activity) {
        XSBusiSdk.getWithdrawRecord(result -> {
            if (!getActivityStatus(activity)) return;
            // A null result ends here with no toast; otherwise the code string must equal "0" for
            // success, and anything else shows a retry toast.
            if (result != null) {
                activity.runOnUiThread(()->{
                    if (result.code.equals("0")) {
                        mView.getHistorySuccess(result);
                    } else {
                        SafeToast.show(activity, "请重试", Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }
}
