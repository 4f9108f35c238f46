/*
 * Shows the task list from TaskManager and reloads it each time the page becomes visible. Tapping
 * a task whose progress has reached its total asks TaskPresenter for a reward config, which opens
 * a reward dialog; tapping an unfinished task switches MainActivity to page 0. The dialog is
 * created once and reused, and when a reward ends it refreshes the list and starts MainActivity's
 * reward animation.
 */
package com.dranovan.android.qushua.mvp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrera.android.xsbusi.module.RedPacketRewardConfig;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseFragment;
import com.dranovan.android.qushua.dialog.TaskRewardDialog;
import com.dranovan.android.qushua.model.bean.TaskBean;
import com.dranovan.android.qushua.mvp.activity.MainActivity;
import com.dranovan.android.qushua.mvp.adapter.TaskAdapter;
import com.dranovan.android.qushua.mvp.presenter.TaskPresenter;
import com.dranovan.android.qushua.mvp.view.TaskView;
import com.dranovan.android.qushua.utils.ScreenUtil;
import com.dranovan.android.qushua.utils.TaskManager;

import java.util.List;

public class TaskFragment extends BaseFragment<TaskPresenter> implements TaskView, TaskAdapter.OnTaskCallback {
    private TaskAdapter adapter;
    /**
     * Created lazily by getTaskRewardDialog and reused for every claim.
     */
    private TaskRewardDialog taskRewardDialog;


    @Override
    protected TaskPresenter createPresenter() {
        return new TaskPresenter(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.qss_fragment_task;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View statusBar = view.findViewById(R.id.status_bar);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        // Gives the placeholder view the status bar's height.
        layoutParams.height = ScreenUtil.getStatusBarHeight();

        RecyclerView rvTask = view.findViewById(R.id.rv_task);
        rvTask.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new TaskAdapter(getActivity(), R.layout.item_task);
        rvTask.setAdapter(adapter);
        adapter.setOnTaskCallback(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshTaskList();
        }
    }

    //刷新列表
    private void refreshTaskList() {
        // Visibility can be signalled before onViewCreated has built the adapter. In that case
        // nothing is loaded, and the list fills on the next visible signal.
        if (adapter != null) {
            List<TaskBean> taskList = TaskManager.getInstance().getTaskList();
            adapter.setData(taskList);
        }
    }


    @Override
    public void onTaskClick(TaskBean taskBean) {
        if (!getActivityStatus()) return;
        // Progress at or above the total means the reward can be claimed. Example: 3/3 requests
        // the reward config, while 2/3 sends the user to page 0 to keep answering.
        if (taskBean.getCurretnProgress() >= taskBean.getTotalProgress()) { //可以领取奖励
            mPresenter.getTaskRewardConfig(getActivity(), taskBean);
        } else {
            ((MainActivity) getActivity()).changeViewpagerItem(0);
        }
    }

    @Override
    public void getTaskConfigSuccess(RedPacketRewardConfig config, TaskBean taskBean) {
        // Reuses the single dialog and gives it the new config and task before showing it.
        getTaskRewardDialog().setRewardConfig(config);
        getTaskRewardDialog().setTaskBean(taskBean);
        getTaskRewardDialog().show();
    }

    private TaskRewardDialog getTaskRewardDialog() {
        if (taskRewardDialog == null) {
            taskRewardDialog = new TaskRewardDialog(getActivity());
            // The listener is registered once, when the dialog is created. It returns early while
            // getActivityStatus reports false; otherwise it refreshes the list and starts
            // MainActivity's reward animation.
            taskRewardDialog.setOnTaskRewardOverListener(reward -> {
                if (!getActivityStatus()) return;
                refreshTaskList();
                ((MainActivity) getActivity()).onShowRewardAnim(true, reward);
            });
        }
        return taskRewardDialog;
    }

}
