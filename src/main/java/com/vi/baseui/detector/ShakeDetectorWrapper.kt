/*
 * Runs a ShakeDetector only between ON_RESUME and ON_PAUSE of the context's lifecycle, and the
 * detector's callback calls the given lambda.
 */
package com.vi.baseui.detector

import android.content.Context
import android.hardware.SensorManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * 监听摇一摇事件
 */
class ShakeDetectorWrapper(context: Context, callback: (() -> Unit)) : LifecycleObserver {
    private val sensorManager: SensorManager
    private val shakeDetector: ShakeDetector

    /**
     * A context that is not a LifecycleOwner registers nothing, so whoever owns this object must
     * then call onResume and onStop.
     */
    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeDetector = ShakeDetector { invokeCallback(callback) }
    }

    private fun invokeCallback(callback: (() -> Unit)) {
        callback.invoke()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        shakeDetector.start(sensorManager)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onStop() {
        shakeDetector.stop()
    }
}
