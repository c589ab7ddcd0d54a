package com.vi.minivideo.utils.animation;

import android.view.View;

/**
 * Holder for animation listener interfaces.
 * 
 */
public class AnimationListener {

	/**
	 * Private so the holder is never instantiated; it only groups the Start, Stop and Update
	 * callback interfaces.
	 */
	private AnimationListener() {
	}

	/**
	 * Called before animation will be started.
	 */
	public static interface Start {
		/**
		 * On start is called.
		 */
		void onStart();
	}

	/**
	 * Called when animation will be stopped.
	 */
	public static interface Stop {
		/**
		 * On stop is called.
		 */
		void onStop();
	}

	/**
	 * Called when animation will move it's position.
	 * 
	 * @param <V> View type that we will moving.
	 */
	public static interface Update<V extends View> {
		/**
		 * On update is called.
		 */
		void update(V view, float progress);
	}

}
