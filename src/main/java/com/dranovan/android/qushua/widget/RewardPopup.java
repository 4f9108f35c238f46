/*
 * Shows a full-screen reward overlay over an activity's content, created through showRewardPopup.
 * The overlay can show an amount line and picks a title image. It scales in from 0.8 over 200ms,
 * and at the same time a fade of the inner container is scheduled for 1500ms later. When an end
 * view is given, a RewardAnimView is added on top, and after the scale-in it flies red icons from
 * the popup's icon to that view. The popup removes itself from its parent when the flight ends, or
 * when the fade ends if there is no flight.
 */
package com.dranovan.android.qushua.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.android.qushua.R;

/**
 * 描述：一段时奖励成功的弹窗
 */

public class RewardPopup extends FrameLayout {
    /**
     * Non-null only when an end view was given; this decides which animation end removes the
     * popup.
     */
    private RewardAnimView redAnimView;//飞红包动画
    private View redEndView;

    public RewardPopup(@NonNull Context context, boolean showRedReward, float reward, View endView) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.reward_popup, this);
        initView(showRedReward, reward, endView);
    }

    private void initView(boolean showRedReward, float reward, View endView) {
        redEndView = endView;
        // The amount line appears only for a positive reward, and the float is printed as Java
        // formats it, e.g. 0.5 gives "+0.5元".
        if (reward > 0) {
            findViewById(R.id.redRewardSpan).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.redAmount)).setText("+" + reward + "元");
        }
        ((ImageView) findViewById(R.id.iv_title)).setBackgroundResource(showRedReward ?
                R.mipmap.ic_reward_pop_title2 : R.mipmap.ic_reward_pop_title);
        // Added last and full size, so it lies above the popup's content and its margins are
        // measured from the popup's corner.
        if (redEndView != null) {
            redAnimView = new RewardAnimView(getContext());
            redAnimView.setAnimImageResource(R.mipmap.ic_reward_red);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(redAnimView,layoutParams);
        }
        // Both animations start now; the fade waits for its 1500ms start delay.
        scaleAnimShow();
        delayDismiss();//最后在下落动画结束时再关闭自身！
    }

    private void delayDismiss() {
        // Only the inner container fades, so the flying icons stay visible after it disappears.
        ValueAnimator disableAnim = ObjectAnimator.ofFloat(findViewById(R.id.toastContainer), "alpha", 1f, 0f);
        disableAnim.setDuration(200);
        disableAnim.setInterpolator(new AccelerateInterpolator());
        disableAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // With a flight running, removal is left to the flight's end listener.
                if (redAnimView == null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null)
                        parent.removeView(RewardPopup.this);//首先动画结束，执行关闭动作
                }
            }
        });
        disableAnim.setStartDelay(1500);
        disableAnim.start();
    }

    private void scaleAnimShow() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.8f, 1f);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        // The listener is added just after start(), and it still receives the end of the 200ms
        // run.
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (redAnimView != null)
                    redAnimView.startAnimWithPath(findViewById(R.id.redIcon), redEndView, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            ViewGroup parent = (ViewGroup) getParent();
                            if (parent != null)
                                parent.removeView(RewardPopup.this);

                        }
                    });
            }
        });
    }

    public static void showRewardPopup(Activity activity, boolean hasRed, float reward, View endView) {
        RewardPopup popup = new RewardPopup(activity, hasRed, reward, endView);
        // The popup is added to the activity's content frame with match-parent size, so it covers
        // the whole content area.
        FrameLayout parent = activity.findViewById(android.R.id.content);
        parent.addView(popup, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
