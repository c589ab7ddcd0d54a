/*
 * Removes one bubble once its animation is over: whether the animator ends or is cancelled, the
 * bubble image leaves its BubbleView and the animator leaves that view's animators.
 */
package com.vi.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

/**
 * 气泡移除监听
 */
class BubbleRemoveListener extends AnimatorListenerAdapter {
    BubbleView bubbleView;
    ImageView targetView;

    @Override
    public void onAnimationCancel(Animator animation) {
        bubbleView.removeView(targetView);
        bubbleView.animators.remove(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bubbleView.removeView(targetView);
        bubbleView.animators.remove(animation);
    }
}
