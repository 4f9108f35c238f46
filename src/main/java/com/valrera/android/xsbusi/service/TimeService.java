package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.BaseRespBean;

/**
 * The SDK clock: device time corrected by the server's offset once base/time has answered.
 */
public class TimeService extends BaseService<TimeService.ServerTime> {
    private volatile long offset;

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        if (config.data != null) {
            offset = config.data.time - System.currentTimeMillis();
        }
    }

    /**
     * Current time in epoch ms.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis() + offset;
    }

    @Override
    protected String getRequestAction() {
        return "base/time";
    }

    public static class ServerTime extends BaseRespBean {
        public Data data;

        public static class Data {
            public long time;
        }
    }
}
