/*
 * Places a view on a path: each update reads progress as a distance along the measured path, not a
 * fraction, and moves the view's X and Y to that point.
 */
package com.vi.minivideo.utils.animation;

import android.graphics.PathMeasure;
import android.util.Log;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Path Update
 * 
 */
class PathUpdate implements AnimationListener.Update {

	/**
	 * Must be assigned before the first update, which reads it without a check.
	 */
	PathMeasure pathMeasure;

	@Override
	public void update(View view, float progress) {
		float[] vector = new float[2];
		pathMeasure.getPosTan(progress, vector, null);
		float x = vector[0];
		float y = vector[1];
		ViewCompat.setX(view, x);
		ViewCompat.setY(view, y);
		Log.d(null, "path: value="+ progress +", x=" + x + ", y=" + y);
	}

}
