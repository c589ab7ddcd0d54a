/*
 * Animator listener that cleans up when the animation it is attached to ends: it cancels every
 * animator in its list, empties the list and hides the target view. Start, cancel and repeat
 * callbacks do nothing.
 */
package com.vi.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.List;

class AnimationHideListener implements Animator.AnimatorListener {
    /**
     * Must be set before the end callback fires; each element is cast to ObjectAnimator when
     * cancelled.
     */
    List animators;
    View targetView;

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (int i = 0; i < animators.size(); i++) {
            ObjectAnimator an = (ObjectAnimator) animators.get(i);
            an.cancel();
        }
        animators.clear();
        targetView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
