/*
 * Runs an eight-cell prize wheel. The reward list fills the cell labels. A tap on the start button
 * either asks XSBusiSdk for a draw result or, in the offline mode, uses none, and then a 200 ms
 * interval moves a highlight round the cells while a start sound plays. A delayed task on the same
 * CompositeDisposable fires after the highlight stops, hands the result to the OnClickListener and
 * closes the dialog. setLuckDrawList must be called before initWidget, while the mode and position
 * are read when the button is tapped.
 */
package com.dranovan.android.qushua.dialog;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseDialog;
import com.dranovan.android.qushua.utils.FastClickUtils;
import com.dranovan.android.qushua.utils.audio.ExoPlayerManager;
import com.dranovan.android.qushua.widget.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class LuckDrawDialog extends BaseDialog {

    private LuckDrawDialog.OnClickListener mListener;
    /**
     * Cell backgrounds are numbered 1 to 8 to match initBg's argument, and the TextViews with the
     * Iv suffix hold each cell's second label.
     */
    private LinearLayout mBg1Iv, mBg2Iv, mBg3Iv, mBg4Iv, mBg5Iv, mBg6Iv, mBg7Iv, mBg8Iv;
    private TextView mReward1Tv, mReward2Tv, mReward3Tv, mReward4Tv, mReward5Tv, mReward6Tv, mReward7Tv, mReward8Tv;
    private TextView mReward1Iv, mReward2Iv, mReward3Iv, mReward4Iv, mReward5Iv, mReward6Iv, mReward7Iv, mReward8Iv;
    private ImageView mStartBtn;
    /**
     * mTotalTime is the number of highlight steps in one spin (19 or 23, set in checkLuck), and
     * mCurrentTime is the next step to show, starting at 1. position is passed unchanged to
     * XSBusiSdk.luckDraw.
     */
    private int mTotalTime = 1, mCurrentTime = 1, position;
    /**
     * False selects the offline path in the click handler, where no request is made and checkLuck
     * gets null.
     */
    private boolean isNetWork;
    /**
     * Holds both the 200 ms highlight interval and the delayed close task, so the single clear in
     * dismiss stops both.
     */
    private CompositeDisposable disposables;
    private List<LuckDrawReward> mLuckDrawList;
    private ExoPlayerManager exoPlayerManager;
    private final Activity activity;

    public LuckDrawDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        exoPlayerManager = new ExoPlayerManager();
        disposables = new CompositeDisposable();
        mBg1Iv = findViewById(R.id.luck_draw_bg1_iv);
        mReward1Iv = findViewById(R.id.luck_draw_reward1_iv);
        mReward1Tv = findViewById(R.id.luck_draw_reward1_tv);

        mBg2Iv = findViewById(R.id.luck_draw_bg2_iv);
        mReward2Iv = findViewById(R.id.luck_draw_reward2_iv);
        mReward2Tv = findViewById(R.id.luck_draw_reward2_tv);

        mBg3Iv = findViewById(R.id.luck_draw_bg3_iv);
        mReward3Iv = findViewById(R.id.luck_draw_reward3_iv);
        mReward3Tv = findViewById(R.id.luck_draw_reward3_tv);

        mBg4Iv = findViewById(R.id.luck_draw_bg4_iv);
        mReward4Iv = findViewById(R.id.luck_draw_reward4_iv);
        mReward4Tv = findViewById(R.id.luck_draw_reward4_tv);

        mBg5Iv = findViewById(R.id.luck_draw_bg5_iv);
        mReward5Iv = findViewById(R.id.luck_draw_reward5_iv);
        mReward5Tv = findViewById(R.id.luck_draw_reward5_tv);

        mBg6Iv = findViewById(R.id.luck_draw_bg6_iv);
        mReward6Iv = findViewById(R.id.luck_draw_reward6_iv);
        mReward6Tv = findViewById(R.id.luck_draw_reward6_tv);

        mBg7Iv = findViewById(R.id.luck_draw_bg7_iv);
        mReward7Iv = findViewById(R.id.luck_draw_reward7_iv);
        mReward7Tv = findViewById(R.id.luck_draw_reward7_tv);

        mBg8Iv = findViewById(R.id.luck_draw_bg8_iv);
        mReward8Iv = findViewById(R.id.luck_draw_reward8_iv);
        mReward8Tv = findViewById(R.id.luck_draw_reward8_tv);

        mStartBtn = findViewById(R.id.luck_draw_start_btn);
        mStartBtn.setClickable(true);
        mStartBtn.setImageResource(R.mipmap.luck_ic_start_bg);

        // mCurrentTime is set back to 1 here and nowhere else, so a newly built dialog's spin
        // starts on step 1.
        mCurrentTime = 1;
        mBg1Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg2Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg3Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg4Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg5Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg6Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg7Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg8Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);

        initReward();

        mStartBtn.setOnClickListener(view -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // The button is made unclickable and its image swapped before any request, so a second
            // spin cannot start while one is pending or running.
            mStartBtn.setClickable(false);
            mStartBtn.setImageResource(R.mipmap.luck_ic_unstart_bg);
            if (!isNetWork) {//假数据
                checkLuck(null);
                return;
            }
            // The callback is ignored once the dialog is no longer showing. Otherwise its handling
            // is posted to the Activity's UI thread, where code 0 starts the spin and any other
            // code only shows the message as a toast.
            XSBusiSdk.luckDraw(position, result -> {
                if (!isShowing()) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    if (result.code == 0) {
                        checkLuck(result);
                    } else {
                        ToastUtil.showShort(result.msg);
                    }
                });

            });
        });
    }

    /**
     * Starts one spin: it picks the step count, starts the highlight interval and schedules the
     * close. A null result marks the offline path.
     */
    private void checkLuck(LuckDrawResult result) {
        exoPlayerManager.playRawFile(R.raw.start_luck);
        Random random = new Random();
        // nextInt(10) gives 0 to 9, so 19 and 23 steps are each picked for five of the ten values.
        // With the order in startIntervalChangeBg, 19 steps end on cell 3 (19 % 8 = 3) and 23
        // steps end on cell 6 (23 % 8 = 7).
        int draw = random.nextInt(10);
        if (draw % 2 == 0) {
            mTotalTime = 19;
        } else {
            mTotalTime = 23;
        }
        startIntervalChangeBg();
        // The close waits for the last step plus a pause. The interval's first tick comes at 200
        // ms, so step 19 lands near 3800 ms and this task runs at 19 × 200 + 1200 = 5000 ms,
        // leaving the final cell lit for about 1200 ms. With 23 steps it runs at 5800 ms.
        disposables.add(
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    if (result == null) {
                        // Called only on the offline path, where no luckDraw request was made.
                        XSBusiSdk.setAwCount();
                    }
                    if (mListener != null) {
                        mListener.showRewardDialog(result);
                    }
                    // dismiss clears the disposables, which also stops the interval that is still
                    // ticking past mTotalTime.
                    dismiss();
                }, (mTotalTime * 200) + 1200, TimeUnit.MILLISECONDS)
        );
    }

    /**
     * Maps list entry i to cell i + 1. Entries past the eighth are ignored, and a null list leaves
     * the layout's own text. rewardType 1 shows the amount followed by the unit, and any other
     * type shows a fixed placeholder amount and a different second label.
     */
    private void initReward() {
        if (mLuckDrawList == null) {
            return;
        }
        for (int i = 0; i < mLuckDrawList.size(); i++) {
            LuckDrawReward reward = mLuckDrawList.get(i);
            if (i == 0) {
                mReward1Tv.setText(reward.rewardType == 1 ? reward.rewardValue + "元" : "???元");
                mReward1Iv.setText(reward.rewardType == 1 ? "提现" : "元提现");
            } else if (i == 1) {
                mReward2Tv.setText(reward.rewardType == 1 ? reward.rewardValue + "元" : "???元");
                mReward2Iv.setText(reward.rewardType == 1 ? "提现" : "元提现");
            } else if (i == 2) {
                mReward3Tv.setText(reward.rewardType == 1 ? reward.rewardValue + "元" : "???元");
                mReward3Iv.setText(reward.rewardType == 1 ? "提现" : "元提现");
            } else if (i == 3) {
                mReward4Tv.setText(reward.rewardType == 1 ? reward.rewardValue + "元" : "???元");
                mReward4Iv.setText(reward.rewardType == 1 ? "提现" : "元提现");
            } else if (i == 4) {
                mReward5Tv.setText(reward.rewardType == 1 ? reward.rewardValue + "元" : "???元");
                mReward5Iv.setText(reward.rewardType == 1 ? "提现" : "元提现");
            } else if (i == 5) {
                mReward6Tv.setText(reward.rewardType == 1 ? reward.rewardValue + "元" : "???元");
                mReward6Iv.setText(reward.rewardType == 1 ? "提现" : "元提现");
            } else if (i == 6) {
                mReward7Tv.setText(reward.rewardType == 1 ? reward.rewardValue + "元" : "???元");
                mReward7Iv.setText(reward.rewardType == 1 ? "提现" : "元提现");
            } else if (i == 7) {
                mReward8Tv.setText(reward.rewardType == 1 ? reward.rewardValue + "元" : "???元");
                mReward8Iv.setText(reward.rewardType == 1 ? "提现" : "元提现");
            }
        }
    }

    /**
     * Resets all eight cells to the unselected background, then highlights the cell for i. Any i
     * outside 1 to 8 leaves every cell unselected.
     */
    private void initBg(int i) {
        mBg1Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg2Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg3Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg4Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg5Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg6Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg7Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        mBg8Iv.setBackgroundResource(R.mipmap.luck_ic_unselect_bg);
        switch (i) {
            case 1:
                mBg1Iv.setBackgroundResource(R.mipmap.luck_ic_select_bg);
                break;
            case 2:
                mBg2Iv.setBackgroundResource(R.mipmap.luck_ic_select_bg);
                break;
            case 3:
                mBg3Iv.setBackgroundResource(R.mipmap.luck_ic_select_bg);
                break;
            case 4:
                mBg4Iv.setBackgroundResource(R.mipmap.luck_ic_select_bg);
                break;
            case 5:
                mBg5Iv.setBackgroundResource(R.mipmap.luck_ic_select_bg);
                break;
            case 6:
                mBg6Iv.setBackgroundResource(R.mipmap.luck_ic_select_bg);
                break;
            case 7:
                mBg7Iv.setBackgroundResource(R.mipmap.luck_ic_select_bg);
                break;
            case 8:
                mBg8Iv.setBackgroundResource(R.mipmap.luck_ic_select_bg);
                break;
            default:
                break;
        }
    }

    /**
     * The tick stops changing cells once mCurrentTime passes mTotalTime, but the interval keeps
     * running until dismiss clears the disposables.
     */
    private void startIntervalChangeBg() {
        // Ticks are emitted on the io scheduler but observed on the main thread, so the view
        // changes in the handler run there. The empty error handler swallows any error.
        disposables.add(
                Observable.interval(200, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            if (mCurrentTime > mTotalTime) {
                                return;
                            }
                            // Step % 8 maps to cells in the order 1, 2, 3, 5, 8, 7, 6, 4 and then
                            // repeats, so step 9 lights cell 1 again.
                            if (mCurrentTime % 8 == 1) {
                                initBg(1);
                            } else if (mCurrentTime % 8 == 2) {
                                initBg(2);
                            } else if (mCurrentTime % 8 == 3) {
                                initBg(3);
                            } else if (mCurrentTime % 8 == 4) {
                                initBg(5);
                            } else if (mCurrentTime % 8 == 5) {
                                initBg(8);
                            } else if (mCurrentTime % 8 == 6) {
                                initBg(7);
                            } else if (mCurrentTime % 8 == 7) {
                                initBg(6);
                            } else if (mCurrentTime % 8 == 0) {
                                initBg(4);
                            }
                            mCurrentTime++;
                        }, throwable -> {
                        })
        );
    }

    /**
     * Read only by initReward inside initWidget, so the list must be set before the views are
     * built.
     */
    public void setLuckDrawList(List<LuckDrawReward> list) {
        mLuckDrawList = list;
    }

    /**
     * Read at tap time, so it can change at any point before the start button is pressed.
     */
    public void setLuckModel(boolean isNetWork) {
        this.isNetWork = isNetWork;
    }

    public void setLuckPosition(int position) {
        this.position = position;
    }

    /**
     * Called from the delayed close task on the main thread, just before dismiss.
     */
    public void setOnClickListener(LuckDrawDialog.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Clearing the disposables also cancels a pending close task, so if the dialog is dismissed
     * mid-spin the listener is never called.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (exoPlayerManager != null) {
            exoPlayerManager.releasePlayer();
        }
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_luck_draw;
    }

    /**
     * The result passed in is null when the dialog ran in the offline mode.
     */
    public interface OnClickListener {
        void showRewardDialog(LuckDrawResult result);
    }
}
