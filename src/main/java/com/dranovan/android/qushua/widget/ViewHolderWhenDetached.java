/*
 * A BaseViewHolder base type whose subclasses must supply an onDetachedFromWindow callback for
 * whoever holds them to call when the item view detaches.
 */
package com.dranovan.android.qushua.widget;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 描述：为需要在当前Item关闭时回调的ViewHolder设置监听接口
 */

public abstract class ViewHolderWhenDetached extends BaseViewHolder {
    public ViewHolderWhenDetached(View view) {
        super(view);
    }
    public abstract void onDetachedFromWindow();
}
