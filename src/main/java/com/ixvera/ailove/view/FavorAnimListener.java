/*
 * Animator listener that keeps a ScaleFavorView's animating flag in step with the animation. Only
 * when the animation ends without being cancelled does it reset the background to the unfavored
 * drawable.
 */
package com.ixvera.ailove.view;

import android.animation.Animator;

class FavorAnimListener implements Animator.AnimatorListener{

    ScaleFavorView favorView;

    private boolean canceled;

    @Override
    public void onAnimationStart(Animator animator) {
        // Cleared at each start so that a cancel from an earlier run does not suppress this run's
        // reset.
        canceled = false;
        ScaleFavorView.setAnimating(favorView, true);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ScaleFavorView.setAnimating(favorView, false);
        if (!canceled) favorView.setBackgroundDrawable(favorView.getResources()
                .getDrawable(ScaleFavorView.getUnFavorResId(favorView)));
    }

    /**
     * Android's cancel() calls this before onAnimationEnd, so setting the flag here is what makes
     * onAnimationEnd skip the reset.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
        canceled = true;
        ScaleFavorView.setAnimating(favorView, false);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        ScaleFavorView.setAnimating(favorView, true);
    }
}
