/*
 * Per-frame update listener for the first progress phase of SmoothProgressBar. It drives the bar
 * from the animator held in its own fields, or stops that animator on error or finish.
 */
package com.vi.minivideo.main.camera.edit.view;

import android.animation.ValueAnimator;

import com.yy.mobile.util.log.MLog;

class ProgressFirstPhaseListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Both fields must be set before the first frame; the value is read from this field, not from
     * the callback argument, so it must be the animator this listener is attached to.
     */
    ValueAnimator animator;
    SmoothProgressBar progressBar;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (progressBar.isErrorState()) {
            MLog.debug("SmoothProgressBar","zzzzz first error");
            animator.cancel();
            progressBar.hideOnError();
        } else if (progressBar.isFinishState()) {
            MLog.debug("SmoothProgressBar","zzzzz first finish");
            animator.cancel();
            progressBar.completeProgress();
        } else {
            int current=(int)animator.getAnimatedValue();
            progressBar.setProgress(current);
            progressBar.percentText.setText(progressBar.getProgress() + "%");
        }
    }
}
