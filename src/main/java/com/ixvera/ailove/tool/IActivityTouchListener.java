/*
 * Interface for objects that inspect a MotionEvent and return a boolean.
 */
package com.ixvera.ailove.tool;

import android.view.MotionEvent;

public interface IActivityTouchListener {
	boolean checkTouchEvent(MotionEvent ev);
}
