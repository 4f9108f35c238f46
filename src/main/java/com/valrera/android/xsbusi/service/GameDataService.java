package com.valrera.android.xsbusi.service;

import android.util.Log;

import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.module.BaseRespBean;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The user's balance in yuan, kept with 2 decimals in DataCenter and taken from the server: from
 * user/info at start and from the balance that each paid reward returns.
 */
public class GameDataService extends BaseService<GameDataService.UserInfo> {
    private static final String TAG = "GameDataService";
    private static final String KEY_BALANCE = "user_balance";

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        if (config.data != null) {
            setBalance(config.data.balance);
        }
    }

    /**
     * A reward paid by the server; balance is the server's balance after it.
     */
    public void onReward(int source, String amount, String balance) {
        setBalance(balance);
    }

    /**
     * A reward that the server does not count: amount is added to the local balance.
     */
    public synchronized void onReward(int source, float amount) {
        store(getBalance().add(new BigDecimal(String.valueOf(amount))));
    }

    /**
     * The balance as a decimal string, e.g. "0.00".
     */
    public String getAmountString() {
        return getBalance().toPlainString();
    }

    public float getAmount() {
        return getBalance().floatValue();
    }

    synchronized void setBalance(String balance) {
        try {
            store(new BigDecimal(balance));
        } catch (Exception e) {
            Log.w(TAG, "bad balance: " + balance);
        }
    }

    private void store(BigDecimal balance) {
        DataCenter.putString(KEY_BALANCE, balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    private BigDecimal getBalance() {
        return new BigDecimal(DataCenter.getString(KEY_BALANCE, "0")).setScale(2, RoundingMode.HALF_UP);
    }

    @Override
    protected String getRequestAction() {
        return "user/info";
    }

    public static class UserInfo extends BaseRespBean {
        public Data data;

        public static class Data {
            public String balance;
        }
    }
}
