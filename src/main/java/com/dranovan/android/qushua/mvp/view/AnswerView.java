package com.dranovan.android.qushua.mvp.view;

import com.valrera.android.xsbusi.gamemodule.RedPacketRewardResult;
import com.valrera.android.xsbusi.module.RedPacketConfigResult;
import com.dranovan.android.qushua.base.BaseView;

/**
 * Callbacks from the answer screen's presenter. hasExtraReward is a flag passed through unchanged by
 * onStartVideo.
 */
public interface AnswerView extends BaseView {
    void onToWithdraw();
    void onStartVideo(boolean hasExtraReward);
    void onCountDownTimerFinish();
    void onAnswerWithdrawFinish();
    void onDailyLuckFinish();
    void getConfigSuccess(RedPacketConfigResult rewardConfigResult);
    void getRewardSuccess(RedPacketConfigResult resultConfig, RedPacketRewardResult rewardResult);
}
