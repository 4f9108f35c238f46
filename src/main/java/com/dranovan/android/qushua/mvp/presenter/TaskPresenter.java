/*
 * Fetches the reward configuration for one task from XSBusiSdk and hands it to the view on the UI
 * thread, together with the same TaskBean. Results are dropped when getActivityStatus is false.
 */
package com.dranovan.android.qushua.mvp.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.dranovan.android.qushua.base.BasePresenter;
import com.dranovan.android.qushua.model.bean.TaskBean;
import com.dranovan.android.qushua.mvp.view.TaskView;

public class TaskPresenter extends BasePresenter<TaskView> {

    public TaskPresenter(TaskView view) {
        super(view);
    }

    public void getTaskRewardConfig(Activity activity, TaskBean taskBean) {
        XSBusiSdk.getAchiveTaskRewardConfig(taskBean.getTaskId(), result -> {
            if (!getActivityStatus(activity)) return;
            activity.runOnUiThread(() -> {
                // Only code 0 counts as success; any other code shows a toast instead of calling
                // the view.
                if (result.code == 0) {
                    mView.getTaskConfigSuccess(result.config, taskBean);
                } else {
                    SafeToast.show(activity, "红包正在路上,请继续答题", Toast.LENGTH_LONG);
                }
            });
        });
    }
}
