/*
 * Drives the reveal of a DislikeWindow: at animation start the anchor view becomes visible at zero
 * scale so the animation can grow it, and at the end the content view appears.
 */
package com.vi.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class DislikeAnimatorListener extends AnimatorListenerAdapter {

    DislikeWindow dislikeWindow;

    @Override
    public void onAnimationStart(Animator animation) {
        dislikeWindow.anchorView.setVisibility(View.VISIBLE);
        dislikeWindow.anchorView.setScaleX(0);
        dislikeWindow.anchorView.setScaleY(0);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dislikeWindow.contentView.setVisibility(View.VISIBLE);
    }
}
