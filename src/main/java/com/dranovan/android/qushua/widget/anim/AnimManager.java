/*
 * Builds property animators on a given view's scale, rotation or translation, and stops them
 * again, keeping no state between calls. The factories group fresh ObjectAnimators with
 * AnimatorSet.playTogether and return them unstarted, so the caller must call start(). Several of
 * them loop forever, so callers should pass them to closeAnim when done, which cancels them and
 * strips their listeners.
 */
package com.dranovan.android.qushua.widget.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.android.qushua.utils.DecimalFormatUtils;

public class AnimManager {

    //提现提示动画
    public static AnimatorSet withDrawTipsAnim(View view) {
        // Five keyframes over 2000 ms give four 500 ms steps: to 0.85, back to 1, to 0.9, back to
        // 1. Both axes share values and timing so the view pulses evenly, and repeat count -1
        // loops until cancelled.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.85f, 1f, 0.9f, 1f);
        objectAnimator1.setRepeatCount(-1);
        objectAnimator1.setDuration(2000);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.85f, 1f, 0.9f, 1f);
        objectAnimator2.setRepeatCount(-1);
        objectAnimator2.setDuration(2000);

        animatorSet.playTogether(objectAnimator1, objectAnimator2);
        return animatorSet;
    }

    //提现数值增长动画动画
    public static ValueAnimator amountGrowthAnim(final TextView textView, final float startValue, final float endValue) {
        // The listener ignores this animator's own value and maps the elapsed fraction onto
        // startValue to endValue. With 0 and 10, a fraction of 0.5 shows 5, formatted by
        // DecimalFormatUtils, after 1250 of the 2500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(endValue, startValue);

        valueAnimator.addUpdateListener(animation -> {
            float progress = animation.getAnimatedFraction();
            float nowValue = (float) new FloatEvaluator().evaluate(progress, startValue, endValue);
            // A null TextView is allowed; the animator still runs but writes nothing.
            if (textView != null) {
                textView.setText(DecimalFormatUtils.getFormatValue(nowValue) + "元");
            }
        });
        valueAnimator.setDuration(2500);
        return valueAnimator;
    }

    public static AnimatorSet answerPkgAnim(ImageView view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, -15f, 15f, -20f, 20f, 0f);
        rotationAnimator.setRepeatCount(-1);


        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f,1.05f,1.05f,0.95f,0.95f,1f);
        scaleXAnimator.setRepeatCount(-1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f,1.05f,1.05f,0.95f,0.95f,1f);
        scaleYAnimator.setRepeatCount(-1);

        // A duration set on the set applies to each child, so the three endless animators share
        // one 2000 ms cycle and stay in step.
        animatorSet.setDuration(2000);
        animatorSet.playTogether(rotationAnimator, scaleXAnimator, scaleYAnimator);
        return animatorSet;
    }


    public static AnimatorSet coverToContentAnim(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Overshoots to 120% and settles at full size in 500 ms, played once.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 1.2f, 1f);
        scaleXAnimator.setDuration(500);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 1.2f, 1f);
        scaleYAnimator.setDuration(500);

        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);


        return animatorSet;
    }

    public static AnimatorSet answerNewUserGuideAnim(View view) {
        AnimatorSet otherAnim = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotationX", 0f, -25f, 0f);
        // Repeat count 50 means 51 runs of 1500 ms, about 76.5 seconds, ending back at 0 degrees.
        objectAnimator.setRepeatCount(50);
        objectAnimator.setDuration(1500);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "rotation", 0f, -15f, 0f);
        objectAnimator2.setRepeatCount(50);
        objectAnimator2.setDuration(1500);
        otherAnim.playTogether(objectAnimator, objectAnimator2);
        return otherAnim;
    }

    public static AnimatorSet answerChangeViewScaleX(View view) {
        AnimatorSet otherAnim = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 0.95f, 1.1f, 0.9f, 1f);
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setDuration(2000);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 0.95f, 1.1f, 0.9f, 1f);
        objectAnimator2.setRepeatCount(-1);
        objectAnimator2.setDuration(2000);
        otherAnim.playTogether(objectAnimator, objectAnimator2);
        return otherAnim;
    }

    public static AnimatorSet answerChangeViewRotation(View view) {
        AnimatorSet otherAnim = new AnimatorSet();

        // Same tilt and turn as answerNewUserGuideAnim, but with no end of its own.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotationX", 0, -25f, 0f);
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setDuration(1500);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "rotation", 0f, -15f, 0f);
        objectAnimator2.setRepeatCount(-1);
        objectAnimator2.setDuration(1500);
        otherAnim.playTogether(objectAnimator, objectAnimator2);
        return otherAnim;
    }


    public static void closeAnim(Animator... animators) {
        for (Animator animator : animators) {
            if (animator == null) continue;
            animator.cancel();
            // Listeners are cleared after cancel so the cancel still reaches them. Dropping update
            // listeners also releases the TextView captured by amountGrowthAnim.
            animator.removeAllListeners();
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).removeAllUpdateListeners();
            }
        }
    }

    public static void showContinuousTrueView(View view) {
        view.setVisibility(View.VISIBLE);
        // Slides in from an offset of its own width to 0 and starts at once; an unmeasured view
        // has width 0 and just appears.
        ObjectAnimator.ofFloat(view, "translationX", view.getWidth(), 0).start();
    }

}
