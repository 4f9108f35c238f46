/*
 * Draws a scrolling banner: two images slide together from the right screen edge to fully past the
 * left edge over 18 seconds. Each time a pass ends, the images change to the next pair, and the
 * pass runs again while tips stay enabled. setOpenTips starts or cancels that loop. The listeners
 * show the layout while it moves and hide it on cancel. A second, 10-second animator moves the
 * user_scroll_layout row the same way, and detaching hands both animators to
 * AnimManager.closeAnim.
 */
package com.dranovan.android.qushua.widget;

import android.animation.Animator;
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
import android.widget.TextView;

import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.utils.ScreenUtil;
import com.dranovan.android.qushua.widget.anim.AnimManager;
import com.dranovan.android.qushua.widget.anim.SimpleAnimatorListener;

public class AnswerTopScrollAnimView extends FrameLayout {

    private final LayoutInflater inflater;
    /**
     * Plays both image animators together. It is built in the constructor, so it already exists
     * when setOpenTips or onDetachedFromWindow use it.
     */
    private final AnimatorSet defaultScrollAnim;

    private View userTopScrollLayout;
    private ImageView userTopScrollIcon;
    private TextView userTopScrollContent;
    private ObjectAnimator userTopScrollAnim;

    /**
     * Only gates the restart in onAnimationEnd; its starting value of true starts nothing, and the
     * loop begins when setOpenTips(true) is called.
     */
    private boolean isOpenTips = true;

    public AnswerTopScrollAnimView(@NonNull Context context) {
        this(context, null);
    }

    public AnswerTopScrollAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so defaultTopScrollLayout is this
        // FrameLayout itself, and hiding or showing it toggles the whole widget.
        View defaultTopScrollLayout = inflater.inflate(R.layout.answer_top_scroll_view, this, true);
        final ImageView defaultScrollIv1 = defaultTopScrollLayout.findViewById(R.id.quiz_top_scoll_tips1);
        final ImageView defaultScrollIv2 = defaultTopScrollLayout.findViewById(R.id.quiz_top_scoll_tips2);
        defaultTopScrollLayout.setVisibility(GONE);

        // Moves from one screen width to the right to the negative screen width minus 150 dp; with
        // getScreenWidth() of 1080 and dpToPx(150) of 450 that is 1080 to -1530.
        ObjectAnimator iv1Animator = ObjectAnimator.ofFloat(defaultScrollIv1, "translationX", ScreenUtil.getScreenWidth(), -ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(150));
        iv1Animator.setInterpolator(new LinearInterpolator());
        // The linear interpolator and the equal 18000 ms duration keep both images moving at the
        // same constant speed.
        iv1Animator.setDuration(18000);
        ObjectAnimator iv2Animator = ObjectAnimator.ofFloat(defaultScrollIv2, "translationX", ScreenUtil.getScreenWidth(), -ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(150));
        iv2Animator.setInterpolator(new LinearInterpolator());
        iv2Animator.setDuration(18000);
        defaultScrollAnim = new AnimatorSet();
        defaultScrollAnim.playTogether(iv1Animator, iv2Animator);
        defaultScrollAnim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                defaultTopScrollLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // switch to the next pair of images and loop while tips are enabled
                mCurrentScrollTime++;
                // The counter rises before the swap, so the first finished pass goes from 1 to 2
                // and loads toast3 and toast4; the first pass shows the images set by the layout.
                changeDefaultShowDrawable(defaultScrollIv1, defaultScrollIv2);
                // Android calls onAnimationEnd after onAnimationCancel too, so a cancel from
                // setOpenTips(false) still advances the counter and swaps images, but this check
                // stops the restart.
                if (isOpenTips) {
                    defaultScrollAnim.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                defaultTopScrollLayout.setVisibility(GONE);
            }
        });

        userTopScrollLayout = defaultTopScrollLayout.findViewById(R.id.user_scroll_layout);
        userTopScrollIcon = defaultTopScrollLayout.findViewById(R.id.quiz_top_scoll_user_img);
        userTopScrollContent = defaultTopScrollLayout.findViewById(R.id.quiz_top_scoll_nickname);
        userTopScrollLayout.setVisibility(GONE);
        // Same path as the banner images but over 10000 ms, so the row crosses faster; its
        // listener keeps the row visible only during the run.
        userTopScrollAnim = ObjectAnimator.ofFloat(userTopScrollLayout, "translationX", ScreenUtil.getScreenWidth(), -ScreenUtil.getScreenWidth()-ScreenUtil.dpToPx(150));
        userTopScrollAnim.setInterpolator(new LinearInterpolator());
        userTopScrollAnim.setDuration(10000);
        userTopScrollAnim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                userTopScrollLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                userTopScrollLayout.setVisibility(GONE);
            }
        });
    }

    /**
     * Field initializers run right after super(), so this is already 1 when the constructor body
     * builds the listeners, even though it is declared below the constructor.
     */
    private int mCurrentScrollTime = 1;

    /**
     * Remainder r from 1 to 9 of the counter mod 10 picks toast(2r-1) and toast(2r), e.g. 9 gives
     * toast17 and toast18; remainder 0 picks toast19 with the default toast2, so 10 shows toast19
     * and toast2 and 11 wraps back to toast1 and toast2.
     */
    private void changeDefaultShowDrawable(ImageView iv1, ImageView iv2){
        int drawableId1;
        int drawableId2 = R.mipmap.quiz_img_top_toast2;
        if(mCurrentScrollTime % 10 == 1){
            drawableId1 = R.mipmap.quiz_img_top_toast1;
        }else if(mCurrentScrollTime % 10 == 2){
            drawableId1 = R.mipmap.quiz_img_top_toast3;
            drawableId2 = R.mipmap.quiz_img_top_toast4;
        }else if(mCurrentScrollTime % 10 == 3){
            drawableId1 = R.mipmap.quiz_img_top_toast5;
            drawableId2 = R.mipmap.quiz_img_top_toast6;
        }else if(mCurrentScrollTime % 10 == 4){
            drawableId1 = R.mipmap.quiz_img_top_toast7;
            drawableId2 = R.mipmap.quiz_img_top_toast8;
        }else if(mCurrentScrollTime % 10 == 5){
            drawableId1 = R.mipmap.quiz_img_top_toast9;
            drawableId2 = R.mipmap.quiz_img_top_toast10;
        }else if(mCurrentScrollTime % 10 == 6){
            drawableId1 = R.mipmap.quiz_img_top_toast11;
            drawableId2 = R.mipmap.quiz_img_top_toast12;
        }else if(mCurrentScrollTime % 10 == 7){
            drawableId1 = R.mipmap.quiz_img_top_toast13;
            drawableId2 = R.mipmap.quiz_img_top_toast14;
        }else if(mCurrentScrollTime % 10 == 8){
            drawableId1 = R.mipmap.quiz_img_top_toast15;
            drawableId2 = R.mipmap.quiz_img_top_toast16;
        }else if(mCurrentScrollTime % 10 == 9){
            drawableId1 = R.mipmap.quiz_img_top_toast17;
            drawableId2 = R.mipmap.quiz_img_top_toast18;
        }else {
            drawableId1 = R.mipmap.quiz_img_top_toast19;
        }
        iv1.setImageResource(drawableId1);
        iv2.setImageResource(drawableId2);
    }

    public void setOpenTips(boolean openTips) {
        // The flag is stored before starting or cancelling, so the end listener reads the new
        // value; cancelling triggers onAnimationCancel, which hides the widget.
        isOpenTips = openTips;
        if(defaultScrollAnim != null){
            if(isOpenTips){
                defaultScrollAnim.start();
            }else {
                defaultScrollAnim.cancel();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the superclass detach and passes both the banner set and the user row
        // animator to AnimManager.closeAnim.
        AnimManager.closeAnim(defaultScrollAnim, userTopScrollAnim);
    }
}
