/*
 * Animator listener that marks a ScaleFavorView as animating while the animation runs. When the
 * animation ends, it sets the background to the favored or unfavored drawable according to the
 * view's favored state at that moment.
 */
package com.ixvera.ailove.view;

import android.animation.Animator;

class FavorToggleAnimListener implements Animator.AnimatorListener{

    ScaleFavorView favorView;

    @Override
    public void onAnimationStart(Animator animation) {
        ScaleFavorView.setAnimating(favorView, true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ScaleFavorView.setAnimating(favorView, false);
        favorView.setBackgroundDrawable(favorView.getResources()
                .getDrawable(ScaleFavorView.isFavored(favorView) ?
                        ScaleFavorView.getFavorResId(favorView) : ScaleFavorView.getUnFavorResId(favorView)));
    }

    /**
     * A cancel only clears the flag. Android follows onAnimationCancel with onAnimationEnd, so the
     * background is still updated.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        ScaleFavorView.setAnimating(favorView, false);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        ScaleFavorView.setAnimating(favorView, true);
    }
}
