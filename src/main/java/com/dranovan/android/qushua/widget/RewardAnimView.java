/*
 * Shows ten copies of an image flying one after another from a start view to an end view,
 * shrinking to the end view's size. initView inflates the ten image views and hides the container.
 * startAnimWithPath places every copy over the start view and adds translation and scale
 * animators, staggered by index, to one shared AnimatorSet. The caller's listener hears the end of
 * the whole set. setAnimImageResource should be called first, so every copy shows the same image.
 */
package com.dranovan.android.qushua.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dranovan.android.qushua.R;

/**
 * 描述：抽红包等奖励动画
 */

public class RewardAnimView extends FrameLayout {
    /**
     * The same set serves every call to startAnimWithPath, which adds its listener and animators
     * to it.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Each copy starts 100ms after the previous one, so the last of ten starts at 900ms and the
     * run ends at about 1400ms.
     */
    private static final long ANIM_PER_DELAY = 100;
    private static final long TRANS_DURATION = 500;
    /**
     * The scale change completes within the first 100ms of each 500ms flight.
     */
    private static final long SCALE_DURATION = 100;

    public RewardAnimView(@NonNull Context context) {
        super(context);
        initView();
    }

    public RewardAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RewardAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Filled in initView; its length drives the loop in startAnimWithPath.
     */
    public ImageView[] animViews = new ImageView[10];

    public void startAnimWithPath(final View startView, View endView, Animator.AnimatorListener listener) {
        // Window coordinates make the differences below independent of how the views are nested.
        int[] locStart = new int[2], locEnd = new int[2], locSelf = new int[2];
        startView.getLocationInWindow(locStart);
        endView.getLocationInWindow(locEnd);
        getLocationInWindow(locSelf);
        // The container was hidden by initView and must be visible for the copies to show.
        setVisibility(VISIBLE);

        animatorSet.addListener(listener);

        for (int index = 0; index < animViews.length; index++) {
            final ImageView view = animViews[index];
            // The copies are children of this FrameLayout, so the cast to its LayoutParams holds.
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            // Each copy is placed at the start view's position by margins, measured from this
            // view's own top-left corner in the window.
            params.leftMargin = locStart[0] - locSelf[0];
            // E.g. start at (300, 500) and this view at (0, 80) give margins of 300 and 420.
            params.topMargin = locStart[1] - locSelf[1];
            view.setLayoutParams(params);

            // The translation runs from the start corner to the end corner. E.g. an end at (40,
            // 100) with that start gives translationX -260 and translationY -400.
            ObjectAnimator transXAnim = ObjectAnimator.ofFloat(view, "translationX", 0, locEnd[0] - locStart[0]);
            transXAnim.setInterpolator(new LinearInterpolator());
            transXAnim.setDuration(TRANS_DURATION);
            transXAnim.addListener(new AnimatorListenerAdapter() {//平移结束后隐藏当前View
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Each copy hides at the end of its own flight, not at the end of the whole
                    // set.
                    view.setVisibility(INVISIBLE);
                }
            });
            ObjectAnimator transYAnim = ObjectAnimator.ofFloat(view, "translationY", 0, locEnd[1] - locStart[1]);
            transYAnim.setDuration(TRANS_DURATION);
            transYAnim.setInterpolator(new LinearInterpolator());

            // The target scale is the end width over the copy width, e.g. 48/96 = 0.5. It falls
            // back to 0.7 when either width is still 0.
            float scaleEndX = endView.getWidth() > 0 && view.getWidth() > 0 ? endView.getWidth() * 1.0f / view.getWidth() : 0.7f;
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, scaleEndX);
            scaleXAnim.setDuration(SCALE_DURATION);
            float scaleEndY = endView.getHeight() > 0 && view.getHeight() > 0 ? endView.getHeight() * 1.0f / view.getHeight() : 0.7f;
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, scaleEndY);
            scaleYAnim.setDuration(SCALE_DURATION);

            // after(delay) staggers the copies, e.g. index 3 starts at 300ms.
            animatorSet.play(transXAnim).with(transYAnim).with(scaleXAnim).with(scaleYAnim).after(index * ANIM_PER_DELAY);

        }
        // Starting from a posted runnable lets the new margins be laid out before the copies move.
        post(() -> animatorSet.start());
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_reward_anim, this);
        animViews[0] = findViewById(R.id.animv1);
        animViews[1] = findViewById(R.id.animv2);
        animViews[2] = findViewById(R.id.animv3);
        animViews[3] = findViewById(R.id.animv4);
        animViews[4] = findViewById(R.id.animv5);
        animViews[5] = findViewById(R.id.animv6);
        animViews[6] = findViewById(R.id.animv7);
        animViews[7] = findViewById(R.id.animv8);
        animViews[8] = findViewById(R.id.animv9);
        animViews[9] = findViewById(R.id.animv10);

        // Hidden until startAnimWithPath runs.
        setVisibility(INVISIBLE);
    }

    public void setAnimImageResource(int id) {
        for (ImageView imageView : animViews) {
            imageView.setImageResource(id);
        }
    }

}
