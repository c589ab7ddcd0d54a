package com.vi.basesdk.image

import android.app.Activity

/**
 * Whether an activity can still take image loads.
 */
object ActivityState {

    /** False once the activity is finishing or destroyed. */
    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
}
