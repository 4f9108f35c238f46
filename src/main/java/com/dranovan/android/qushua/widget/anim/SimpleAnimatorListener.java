/*
 * Animator listener with all four callbacks empty, so a subclass overrides only the animation
 * events it needs and inherits no-ops for the rest.
 */
package com.dranovan.android.qushua.widget.anim;

import android.animation.Animator;

public class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
