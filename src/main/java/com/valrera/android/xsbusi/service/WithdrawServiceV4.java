package com.valrera.android.xsbusi.service;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.bridge.android.WithdrawCallback;
import com.valrera.android.xsbusi.bridge.android.WithdrawConfigCallback;
import com.valrera.android.xsbusi.bridge.android.WithdrawRecordCallback;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.WithdrawConfigBean;
import com.valrera.android.xsbusi.module.WithdrawItemV3;
import com.valrera.android.xsbusi.module.WithdrawRecordList;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Withdraw tiers, withdrawals and their history.
 */
public class WithdrawServiceV4 extends BaseService<WithdrawServiceV4.WithdrawConfigResult> {
    private static final String KEY_WITHDRAW_CONFIG = "withdraw_config_v4";

    /**
     * Set when the user's counts change, so the next getNewWithdrawConfig reloads the tiers.
     */
    public static volatile boolean isExpired;

    /**
     * The last config loaded, kept across runs: the tiers answer from it until a load replaces it.
     */
    private final WithdrawConfigResult lastConfig =
            JSON.parseObject(DataCenter.getString(KEY_WITHDRAW_CONFIG, null), WithdrawConfigResult.class);

    @Override
    protected void onUpdateConfigSuccess() {
        DataCenter.putString(KEY_WITHDRAW_CONFIG, JSON.toJSONString(config));
    }

    @Override
    protected boolean isExpired() {
        return config == null || isExpired;
    }

    /**
     * Delivers the cached config, or a fresh one when it is expired; null when it cannot be
     * loaded. The callback may be null (a plain refresh).
     */
    public void getNewWithdrawConfig(final WithdrawConfigCallback callback) {
        if (!isExpired()) {
            if (callback != null) {
                callback.onWithdrawConfigGet(config.data);
            }
            return;
        }
        isExpired = false;
        postRequest(getRequestAction(), new HashMap<String, Object>(), new RequestHandler<WithdrawConfigResult>() {
            @Override
            public void onPostRequestSuccess(String action, WithdrawConfigResult result, String extra) {
                config = result;
                onUpdateConfigSuccess();
                if (callback != null) {
                    callback.onWithdrawConfigGet(result.data);
                }
            }

            @Override
            public void onPostRequestFail(String action, int code, String message) {
                onConfigFail(callback);
            }

            @Override
            public void onPostRequestServerError(String action, String code, String msg) {
                onConfigFail(callback);
            }
        });
    }

    private void onConfigFail(WithdrawConfigCallback callback) {
        isExpired = true;
        if (callback != null) {
            callback.onWithdrawConfigGet(null);
        }
    }

    /**
     * Withdraws the tier id; on success the balance is the server's and the tiers are reloaded
     * next time.
     */
    public void withdraw(long id, final WithdrawCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        postRequest("withdraw/apply/v4", params, new RequestHandler<WithdrawApplyResult>() {
            @Override
            public void onPostRequestSuccess(String action, WithdrawApplyResult result, String extra) {
                if (result.data != null) {
                    ServiceManager.getService(GameDataService.class).setBalance(result.data.balance);
                }
                isExpired = true;
                callback.onWithdrawComplete(new WithdrawResult(0, result.msg));
            }

            @Override
            public void onPostRequestFail(String action, int code, String message) {
                callback.onWithdrawComplete(new WithdrawResult(-1, message));
            }

            @Override
            public void onPostRequestServerError(String action, String code, String msg) {
                callback.onWithdrawComplete(new WithdrawResult(-1, msg));
            }
        });
    }

    public void getWithdrawRecord(final WithdrawRecordCallback callback) {
        postRequest("withdraw/records/v4", new HashMap<String, Object>(), new RequestHandler<WithdrawRecordList>() {
            @Override
            public void onPostRequestSuccess(String action, WithdrawRecordList result, String extra) {
                callback.onWithdrawRecordGet(result);
            }

            @Override
            public void onPostRequestFail(String action, int code, String message) {
                onPostRequestServerError(action, "-1", message);
            }

            @Override
            public void onPostRequestServerError(String action, String code, String msg) {
                WithdrawRecordList result = new WithdrawRecordList();
                result.code = code;
                result.msg = msg;
                callback.onWithdrawRecordGet(result);
            }
        });
    }

    /**
     * The 300 tier of the last config loaded, in this run or an earlier one; null before any.
     */
    public WithdrawItemV3 get300Item() {
        for (WithdrawItemV3 item : tiers()) {
            if ("300".equals(item.balance)) {
                return item;
            }
        }
        return null;
    }

    /**
     * True once the newcomer tier is used up.
     */
    public boolean hasWithdrawSmall() {
        for (WithdrawItemV3 item : tiers()) {
            if (item.type == 1) {
                return item.residue <= 0;
            }
        }
        return false;
    }

    /**
     * The tiers of the last config loaded, in this run or an earlier one; none before any.
     */
    private List<WithdrawItemV3> tiers() {
        WithdrawConfigResult result = config != null ? config : lastConfig;
        if (result == null || result.data == null || result.data.withdrawConfigs == null) {
            return Collections.emptyList();
        }
        return result.data.withdrawConfigs;
    }

    @Override
    protected String getRequestAction() {
        return "withdraw/config/v4";
    }

    public static class WithdrawConfigResult extends BaseRespBean {
        public WithdrawConfigBean data;
    }

    public static class WithdrawApplyResult extends BaseRespBean {
        public Data data;

        public static class Data {
            public String amount;
            public String balance;
        }
    }
}
