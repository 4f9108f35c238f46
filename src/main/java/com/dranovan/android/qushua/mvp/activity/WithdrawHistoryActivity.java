/*
 * Withdrawal history screen. initView sets up a RecyclerView with a HistoryAdapter, then asks the
 * presenter to fetch records. The presenter reports back through getHistorySuccess, which hands
 * the records to the adapter.
 */
package com.dranovan.android.qushua.mvp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrera.android.xsbusi.module.WithdrawRecordList;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseActivity;
import com.dranovan.android.qushua.mvp.adapter.HistoryAdapter;
import com.dranovan.android.qushua.mvp.presenter.WithdrawHistoryPresenter;
import com.dranovan.android.qushua.mvp.view.WithdrawHistoryView;
import com.dranovan.android.qushua.utils.ScreenUtil;

public class WithdrawHistoryActivity extends BaseActivity<WithdrawHistoryPresenter> implements WithdrawHistoryView {


    private HistoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_history;
    }

    @Override
    protected WithdrawHistoryPresenter createPresenter() {
        return new WithdrawHistoryPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.status_bar).getLayoutParams().height = ScreenUtil.getStatusBarHeight();
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> finish());

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("提现记录");

        // The adapter is attached before the request is made, so the success callback always finds
        // it set.
        RecyclerView mRecycler = findViewById(R.id.rv_history);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter(this, R.layout.item_history);
        mRecycler.setAdapter(adapter);
        mPresenter.getWithdrawRecord(this);
    }

    /**
     * A null or empty record list leaves the adapter unchanged, so earlier rows, if any, stay on
     * screen.
     */
    @Override
    public void getHistorySuccess(WithdrawRecordList withdrawRecordList) {
        if(withdrawRecordList.data != null && withdrawRecordList.data.size() > 0) {
            adapter.setData(withdrawRecordList.data);
        }
    }
}
