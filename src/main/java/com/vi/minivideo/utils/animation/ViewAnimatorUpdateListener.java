/*
 * Bridges a ValueAnimator to an Update callback, passing the fixed target view and each frame's
 * animated value to updater.
 */
package com.vi.minivideo.utils.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Forwards each animated value to the updater.
 *
 */
class ViewAnimatorUpdateListener
		implements
		ValueAnimator.AnimatorUpdateListener {

	View target;
	AnimationListener.Update updater;

	@SuppressWarnings("unchecked")
	public void onAnimationUpdate(final ValueAnimator animation) {
		// The cast needs the animator to produce Float values; any other type throws
		// ClassCastException.
		updater.update(target, (float) animation.getAnimatedValue());
	}

}
