/*
 * Receives the reward config TaskPresenter fetched, along with the TaskBean it was requested for.
 */
package com.dranovan.android.qushua.mvp.view;

import com.valrera.android.xsbusi.module.RedPacketRewardConfig;
import com.dranovan.android.qushua.base.BaseView;
import com.dranovan.android.qushua.model.bean.TaskBean;

public interface TaskView extends BaseView {
    void getTaskConfigSuccess(RedPacketRewardConfig config, TaskBean bean);
}
