/*
 * Contract a presenter uses to show and hide a loading indicator.
 */
package com.dranovan.android.qushua.base;

public interface BaseView {
    void showLoading();
    void hideLoading();
}
