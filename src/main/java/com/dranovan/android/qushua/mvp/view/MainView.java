/*
 * Screen callbacks for a first dialog's dismissal and two styled tip texts.
 */
package com.dranovan.android.qushua.mvp.view;

import android.text.Spanned;

import com.dranovan.android.qushua.base.BaseView;

public interface MainView extends BaseView {
    void onFirstDialogDismiss();
    void updateTipsView(Spanned content, Spanned content1);
}
