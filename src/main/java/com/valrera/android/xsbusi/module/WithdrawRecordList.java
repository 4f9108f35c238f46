package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Withdraw history, newest first.
 */
public class WithdrawRecordList extends BaseRespBean {
    public List<WithdrawRecord> data;
}
