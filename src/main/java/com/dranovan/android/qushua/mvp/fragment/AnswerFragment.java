/*
 * Runs a vertically paged feed of question videos in which each selected page plays its video and
 * the adapter reports right or wrong answers back through AnswerResultCallback. The fragment keeps
 * counts of answered, correct and consecutive correct questions, and persists the first two
 * through QuestionManager. A correct answer asks the presenter for a red packet config, whose
 * callbacks show a first-time dialog or a reward and then start a countdown. When the countdown
 * finishes, the list scrolls to the next page, and the page change resets the overlay views.
 * Lifecycle and visibility hooks pause, resume and release the video player and the sound-effect
 * player.
 */
package com.dranovan.android.qushua.mvp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavel.video.FullListVideoPlayer;
import com.rallavel.video.SampleViewPagerListener;
import com.rallavel.video.VideoSdk;
import com.google.gson.Gson;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardResult;
import com.valrera.android.xsbusi.module.RedPacketConfigResult;
import com.valrera.android.xsbusi.module.RedPacketRewardConfig;
import com.dranovan.android.qushua.AppConstant;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseFragment;
import com.dranovan.android.qushua.dialog.NewUserRedPackDialog;
import com.dranovan.android.qushua.model.QSSDownloadManager;
import com.dranovan.android.qushua.model.QSSVideoManager;
import com.dranovan.android.qushua.model.bean.QuestionBean;
import com.dranovan.android.qushua.mvp.activity.MainActivity;
import com.dranovan.android.qushua.mvp.adapter.VideoAnswerAdapter;
import com.dranovan.android.qushua.mvp.presenter.AnswerPresenter;
import com.dranovan.android.qushua.mvp.view.AnswerView;
import com.dranovan.android.qushua.utils.MMKVUtil;
import com.dranovan.android.qushua.utils.QuestionManager;
import com.dranovan.android.qushua.utils.ScreenUtil;
import com.dranovan.android.qushua.utils.audio.ExoPlayerManager;
import com.dranovan.android.qushua.utils.callback.SimpleVideoRewardCallback;
import com.dranovan.android.qushua.widget.AnswerTopScrollAnimView;
import com.dranovan.android.qushua.widget.anim.AnimManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnswerFragment extends BaseFragment<AnswerPresenter> implements AnswerView, VideoAnswerAdapter.AnswerResultCallback, View.OnClickListener {

    /**
     * Size of the prefetch window that playPosition hands to the download manager, counted from
     * the current page.
     */
    private static final int CACHE_COUNT = 10;
    private RecyclerView videoRv;
    private TextView tvDownTime;
    private TextView tvTimeText;
    private RelativeLayout rlContinuousTrue;
    private ImageView ivTrueInterrupt;
    private ImageView ivResurrection;
    private ImageView ivContinuousTens;
    private ImageView ivContinuousBits;
    private CheckBox cbBarrage;
    private AnswerTopScrollAnimView scrollAnimView;
    private TextView tvFirstTip;
    private ImageView ivFirstGuide;
    private TextView tvEarnings;
    private TextView tvAnswerWithdrawCount;
    private TextView tvDailyWithdrawCount;
    private ImageView ivAnswerWithdraw;
    private ImageView ivDailyWithdraw;
    private ImageView ivCanDraw;
    private ImageView ivToAccount;

    private VideoAnswerAdapter videoListAdapter;
    private ExoPlayerManager exoPlayerManager;
    //记录当前播放的视频位置
    private int currPlayPosition = -1;
    /**
     * Player of the page that playPosition last started, or null if its view was not found;
     * setUserVisibleHint pauses and resumes it.
     */
    private FullListVideoPlayer currFullListVideoPlayer;
    //记录用户答题数量
    private int answerQuestionNum;
    //已计入答题数量的题目位置：复活后再答同一题不再计数
    private int countedPosition = -1;
    //记录用户答对数量
    private int answerTrueNum;
    //记录用户连续答对数量
    private int answerContinuousTrueNum;
    //记录是否打断连续正确
    private boolean isInterruptContinuous;

    @Override
    protected int getLayoutID() {
        return R.layout.qss_fragment_answer;
    }

    @Override
    protected AnswerPresenter createPresenter() {
        return new AnswerPresenter(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The status bar placeholder is resized to the real status bar height before the other
        // views are looked up.
        super.onViewCreated(view, savedInstanceState);
        View statusBar = view.findViewById(R.id.status_bar);
        statusBar.getLayoutParams().height = ScreenUtil.getStatusBarHeight();
        videoRv = view.findViewById(R.id.video_rv);
        tvDownTime = view.findViewById(R.id.tv_down_time);
        tvTimeText = view.findViewById(R.id.tv_time_text);
        rlContinuousTrue = view.findViewById(R.id.rl_continuous_true);
        tvEarnings = view.findViewById(R.id.tv_earnings);
        ivTrueInterrupt = view.findViewById(R.id.iv_true_interrupt);
        ivResurrection = view.findViewById(R.id.iv_resurrection);
        ivResurrection.setOnClickListener(this);
        ivContinuousTens = view.findViewById(R.id.iv_continuous_tens);
        ivContinuousBits = view.findViewById(R.id.iv_continuous_bits);
        cbBarrage = view.findViewById(R.id.cb_barrage);
        scrollAnimView = view.findViewById(R.id.scroll_anim_view);
        tvFirstTip = view.findViewById(R.id.tv_first_tip);
        ivFirstGuide = view.findViewById(R.id.iv_first_guide);
        tvAnswerWithdrawCount = view.findViewById(R.id.tv_answer_withdraw_count);
        tvAnswerWithdrawCount.setOnClickListener(this);
        tvDailyWithdrawCount = view.findViewById(R.id.tv_daily_withdraw_count);
        tvDailyWithdrawCount.setOnClickListener(this);
        ivAnswerWithdraw = view.findViewById(R.id.iv_answer_withdraw);
        ivDailyWithdraw = view.findViewById(R.id.iv_daily_withdraw);
        ivCanDraw = view.findViewById(R.id.iv_can_draw);
        ivToAccount = view.findViewById(R.id.iv_to_account);

        // The layout manager pages through the list one video at a time; its listener drives
        // playback, so playPosition only runs once scrolling settles on a page.
        videoRv.setLayoutManager(VideoSdk.createVideoListLayoutManager(getContext(), new SampleViewPagerListener() {
            @Override
            public void onPageSelected(boolean isContinue, int position, boolean isBottom) {
                super.onPageSelected(isContinue, position, isBottom);
                FullListVideoPlayer viewByPosition = (FullListVideoPlayer) videoListAdapter.getViewByPosition(videoRv, position, R.id.video_player);
                // Only the thumbnail is shown on selection; actual playback waits for the
                // scroll-idle callback below.
                if (viewByPosition != null) viewByPosition.showThumb();
            }

            @Override
            public void onPageSelectedWithScrollIdle(int pos, boolean isToast) {
                // When the flag is set, the manager's full question list is appended to the
                // adapter before playing, which extends the feed.
                if (isToast)
                    videoListAdapter.addData(QSSVideoManager.getInstance().getAllQuestionBeans());
                playPosition(pos);
            }
        }));
        // The adapter is created after the layout manager's listener refers to it, but the
        // listener only fires once scrolling happens, by which time the field is assigned.
        videoListAdapter = new VideoAnswerAdapter();
        videoRv.setAdapter(videoListAdapter);
        videoListAdapter.setAnswerResultCallback(this);
        // initData needs both the adapter and the presenter, so it must run after the adapter is
        // attached.
        initData();
    }

    private void initData() {
        exoPlayerManager = new ExoPlayerManager();
        // Counts are restored from storage, so the streak starts at zero on each new view while
        // the totals carry over.
        answerTrueNum = QuestionManager.getInstance().getUserAnswerQuestionTrueNum();
        answerQuestionNum = QuestionManager.getInstance().getUserAnswerQuestionNum();
        countedPosition = -1;
        List<QuestionBean> questionBeans = QSSVideoManager.getInstance().getQuestionBeans();
        List<QuestionBean> cacheQuestionBeans = new ArrayList<>();

        // Resumes where the user left off: with 30 questions and 12 already answered, the list
        // starts at index 12 and holds 18 items. Once every question is answered, the full
        // question list is loaded instead.
        if (answerQuestionNum < questionBeans.size()) {
            for (int i = answerQuestionNum; i < questionBeans.size(); i++) {
                cacheQuestionBeans.add(questionBeans.get(i));
            }
            videoListAdapter.setNewData(cacheQuestionBeans);
        } else {
            videoListAdapter.setNewData(QSSVideoManager.getInstance().getAllQuestionBeans());
        }
        // playPosition(0) is scheduled 500 ms later on the main thread; if the first item's player
        // view cannot be found at that point, nothing starts playing.
        AndroidSchedulers.mainThread().createWorker().schedule(() -> playPosition(0), 500, TimeUnit.MILLISECONDS);

        // The barrage switch defaults to on, and each change is written back so the next session
        // restores it.
        boolean barrage = MMKVUtil.getInstance().getBoolean(AppConstant.MM_KEY.ANSWER_BARRAGE_SWITCH, true);
        scrollAnimView.setOpenTips(barrage);
        cbBarrage.setChecked(barrage);
        cbBarrage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MMKVUtil.getInstance().putBoolean(AppConstant.MM_KEY.ANSWER_BARRAGE_SWITCH, isChecked);
            scrollAnimView.setOpenTips(isChecked);
        });
        // Both withdraw indicators are filled in once at startup and refreshed again after each
        // config result or withdraw finish.
        mPresenter.checkAnswerWithdraw(getActivity(), ivAnswerWithdraw, tvAnswerWithdrawCount, ivCanDraw);
        mPresenter.checkDailyWithdraw(getActivity(), ivDailyWithdraw, tvDailyWithdrawCount, ivToAccount);
    }

    private void playPosition(int position) {
        // Returning early when the page is already current keeps a repeated idle callback from
        // cancelling the countdown or restarting the video.
        if (currPlayPosition == position) return;
        currPlayPosition = position;
        // The previous page's countdown and overlays are cleared before the new page starts.
        resetView();
        List<QuestionBean> data = videoListAdapter.getData();
        // Prefetch window: with CACHE_COUNT 10, position 3 in a 20-item list queues items 3..12;
        // near the end the slice runs to the last item, so position 15 of 20 queues 15..19.
        if (position < data.size() && position + CACHE_COUNT < data.size()) {
            QSSDownloadManager.getInstance().setDownloadData(data.subList(position, position + CACHE_COUNT));
        } else if (position < data.size() && position + CACHE_COUNT >= data.size()) {
            QSSDownloadManager.getInstance().setDownloadData(data.subList(position, data.size()));
        }
        // The player view is looked up on each call, because a recycled RecyclerView row can hold
        // a different player instance.
        currFullListVideoPlayer = (FullListVideoPlayer) videoListAdapter.getViewByPosition(videoRv, position, R.id.video_player);
        if (currFullListVideoPlayer != null) {
            currFullListVideoPlayer.startPlayLogic();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the resurrection button is handled here; the two withdraw counters register this
        // listener but have no case, so their clicks do nothing.
        switch (v.getId()) {
            case R.id.iv_resurrection:
                checkResurrection();
                break;
        }
    }

    private void resetView() {
        // Any running countdown is cancelled first, so a stale timer cannot scroll the list after
        // the page has changed.
        mPresenter.cancelCountDownTimer();
        rlContinuousTrue.setVisibility(View.INVISIBLE);
        ivTrueInterrupt.setVisibility(View.INVISIBLE);
        ivResurrection.setVisibility(View.INVISIBLE);
        tvDownTime.setVisibility(View.INVISIBLE);
        tvTimeText.setVisibility(View.INVISIBLE);
        // A broken streak is only zeroed here, so the continuous counter keeps its value until the
        // next reset; onAdPlay also calls this method, which clears the streak when a resurrection
        // video starts.
        if (isInterruptContinuous) {
            answerContinuousTrueNum = 0;
            isInterruptContinuous = false;
        }
    }

    private void checkResurrection() {
        // After the reward video plays, onAdOver restores the option that a wrong answer disabled.
        XSAdSdk.showRewardVideo(2, new SimpleVideoRewardCallback() {
            @Override
            public void onAdPlay() {
                super.onAdPlay();
                resetView();
            }

            @Override
            public void onAdOver() {
                super.onAdOver();
                // The stored error text identifies the option the user picked wrongly; the other
                // option is re-enabled, so with options "A" and "B" and an error text of "A", "B"
                // becomes clickable again.
                String answer = videoListAdapter.getData().get(currPlayPosition).error;
                TextView ansOne = (TextView) videoListAdapter.getViewByPosition(videoRv, currPlayPosition, R.id.tv_answer1);
                TextView ansTwo = (TextView) videoListAdapter.getViewByPosition(videoRv, currPlayPosition, R.id.tv_answer2);
                if (ansOne != null && ansOne.getText().toString().equals(answer)) {
                    if (ansTwo != null)
                        ansTwo.setEnabled(true);
                } else if (ansTwo != null && ansTwo.getText().toString().equals(answer)) {
                    if (ansOne != null)
                        ansOne.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void answerTrue(int position) {
        // A question is counted at most once: after a wrong answer on page 4 records
        // countedPosition 4, a correct answer on page 4 after resurrection does not increase
        // answerQuestionNum.
        if (position != countedPosition) answerQuestionNum++;
        countedPosition = position;
        answerTrueNum++;
        answerContinuousTrueNum++;
        QuestionManager.getInstance().putUserAnswerQuestionNum(answerQuestionNum);
        QuestionManager.getInstance().putUserAnswerQuestionTrueNum(answerTrueNum);
        // The presenter receives the updated totals; its result comes back through
        // getConfigSuccess.
        mPresenter.getRedPackConfig(getActivity(), answerTrueNum, answerQuestionNum);
        // The streak banner appears only from five correct answers in a row.
        if (answerContinuousTrueNum >= 5) {
            // The streak is split into two digit images: 23 gives tens 2 and digit 3, so
            // ic_continuous_true2 and ic_continuous_true3 are shown. For 7, tens is 0, the bits
            // view is hidden and the tens view shows ic_continuous_true7. Values above 99 are
            // shown as 99.
            int tenBits = answerContinuousTrueNum / 10;
            int digit = answerContinuousTrueNum % 10;
            if (answerContinuousTrueNum > 99) {
                tenBits = 9;
                digit = 9;
            }
            ivContinuousBits.setVisibility(tenBits == 0 ? View.GONE : View.VISIBLE);
            if (tenBits > 0) {
                ivContinuousTens.setImageResource(mContext.getResources().getIdentifier("ic_continuous_true" + tenBits, "mipmap", mContext.getPackageName()));
                ivContinuousBits.setImageResource(mContext.getResources().getIdentifier("ic_continuous_true" + digit, "mipmap", mContext.getPackageName()));
            } else {
                ivContinuousTens.setImageResource(mContext.getResources().getIdentifier("ic_continuous_true" + digit, "mipmap", mContext.getPackageName()));
            }
            // The earnings percentage comes from the presenter for the current streak length and
            // is shown in a colored HTML span.
            tvEarnings.setText(Html.fromHtml("收益: " + "<font color='#fffc00'>+" + mPresenter.getEarnings(answerContinuousTrueNum) + "%</font>"));
            AnimManager.showContinuousTrueView(rlContinuousTrue);
        }
        XSSdk.onEvent("user_answer_true");
    }

    @Override
    public void answerError(int position) {
        // A wrong answer always increases and persists the answered count, then records the
        // position so a correct answer on the same question after resurrection is not counted
        // again.
        QuestionManager.getInstance().putUserAnswerQuestionNum(++answerQuestionNum);
        countedPosition = position;
        AnimManager.showContinuousTrueView(ivTrueInterrupt);
        // The countdown starts right away, so without resurrection the feed moves on when it
        // finishes.
        mPresenter.onCountDownTimer(tvDownTime, tvTimeText);
        ivResurrection.setVisibility(View.VISIBLE);
        // The streak is marked as broken here, but it is only zeroed in resetView on the next page
        // change or resurrection.
        isInterruptContinuous = true;
        if (exoPlayerManager != null) exoPlayerManager.playRawFile(R.raw.answer_error);
        // The question is serialized with Gson for the error event; if building the event fails, a
        // separate fallback event is sent instead.
        try {
            List<QuestionBean> data = videoListAdapter.getData();
            String questionJson = new Gson().toJson(data.get(position));
            XSSdk.onEvent("user_answer_error", questionJson);
        }catch (Exception e){
            XSSdk.onEvent("REPORT_ANSWER_ERROR");
        }
    }

    @Override
    public void getConfigSuccess(RedPacketConfigResult result) {
        // The flag defaults to true, so the very first successful config shows the new-user dialog
        // and flips the flag. Every later success requests the regular reward instead.
        if (MMKVUtil.getInstance().getBoolean(AppConstant.MM_USER_KEY.FIRST_TIME_RIGHT, true)) {
            MMKVUtil.getInstance().putBoolean(AppConstant.MM_USER_KEY.FIRST_TIME_RIGHT, false);
            getNewUserRedPackDialog(result.config);
        } else {
            mPresenter.getRedPackReward(getActivity(), result);
        }
        mPresenter.checkAnswerWithdraw(getActivity(), ivAnswerWithdraw, tvAnswerWithdrawCount, ivCanDraw);
        mPresenter.checkDailyWithdraw(getActivity(), ivDailyWithdraw, tvDailyWithdrawCount, ivToAccount);
    }

    @Override
    public void getRewardSuccess(RedPacketConfigResult configResult, RedPacketRewardResult rewardResult) {
        // The reward animation runs only for a positive amount, but the countdown restarts in
        // either case.
        if (rewardResult.amount > 0)
            ((MainActivity) getActivity()).onShowRewardAnim(configResult.config.hasExtraRewardv2, rewardResult.amount);
        mPresenter.onCountDownTimer(tvDownTime, tvTimeText);
    }

    @Override
    public void onStartVideo(boolean hasExtraReward) {
        if (exoPlayerManager != null) exoPlayerManager.playRawFile(R.raw.video_tip);
    }

    @Override
    public void onCountDownTimerFinish() {
        // Scrolls to the page after the current one, or to page 1 when nothing has played yet.
        videoRv.smoothScrollToPosition(currPlayPosition != -1 ? 1 + currPlayPosition : 1);
    }

    @Override
    public void onAnswerWithdrawFinish() {
        mPresenter.checkAnswerWithdraw(getActivity(), ivAnswerWithdraw, tvAnswerWithdrawCount, ivCanDraw);
    }

    @Override
    public void onDailyLuckFinish() {
        mPresenter.checkDailyWithdraw(getActivity(), ivDailyWithdraw, tvDailyWithdrawCount, ivToAccount);
    }

    @Override
    public void onToWithdraw() {
        // Switches MainActivity's pager to item 2, but only while getActivityStatus reports the
        // activity as usable.
        if (getActivityStatus())
            ((MainActivity) getActivity()).changeViewpagerItem(2);
    }

    private void getNewUserRedPackDialog(RedPacketRewardConfig pkgConfig) {
        NewUserRedPackDialog redPackDialog = new NewUserRedPackDialog(getActivity());
        redPackDialog.setPkgConfig(pkgConfig);
        // On dismissal the reward animation never requests the extra-reward variant, and the
        // countdown starts only while getActivityStatus reports the activity as usable.
        redPackDialog.setOnDismissListener((isOpenPkg, amount) -> {
            if (getActivityStatus()){
                ((MainActivity) getActivity()).onShowRewardAnim(false, amount);
                mPresenter.onCountDownTimer(tvDownTime, tvTimeText);
            }
        });
        redPackDialog.show();
    }

    public void showFirstGuide() {
        // The guide can be requested before onViewCreated, so it only runs once both views are
        // bound.
        if (tvFirstTip != null && ivFirstGuide != null)
            mPresenter.showFirstGuide(tvFirstTip, ivFirstGuide);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The video resumes or pauses with the fragment's visibility, while the sound-effect
        // player is only paused here; onResume resumes it.
        if (currFullListVideoPlayer != null) {
            if (isVisibleToUser) {
                currFullListVideoPlayer.onVideoResume();
            } else {
                currFullListVideoPlayer.onVideoPause();
            }
        }
        if (exoPlayerManager != null && !isVisibleToUser)
            exoPlayerManager.pause();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (exoPlayerManager != null) exoPlayerManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (exoPlayerManager != null) exoPlayerManager.resume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is torn down first, then the sound-effect player is released.
        if (mPresenter != null)
            mPresenter.onDestroy();
        if (exoPlayerManager != null)
            exoPlayerManager.releasePlayer();
    }
}
