/*
 * Detects a shake from accelerometer readings. start registers this object as the sensor listener.
 * onSensorChanged drops readings closer than 20 ms apart and counts a movement when an axis
 * exceeds the threshold with its sign opposite to the last counted value on that axis. checkShake
 * fires the listener once enough movements build up. The count, last values and times are instance
 * state shared across callbacks, so start must run before readings arrive, and stop ends them.
 */
package com.vi.baseui.detector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

public class ShakeDetector implements SensorEventListener {

    // The minimum acceleration needed to count as a shake movement
    private static final float MIN_SHAKE_ACCELERATION = 13.042845F;

    // The minimum number of movements to register a shake
    private static final int MIN_MOVEMENTS = 8;

    // Ignore shake events too close to each other
    private static final long minShakeIntervalNanos = TimeUnit.NANOSECONDS.convert(20, TimeUnit.MILLISECONDS);

    // Time window in which shake events must be registered
    private static final float shakeWindowNanos = TimeUnit.NANOSECONDS.convert(3, TimeUnit.SECONDS);

    /**
     * Time of the last counted movement. The 3-second window is measured from here, so it limits
     * only the gap between movements, not the length of the whole shake.
     */
    private long lastShakeTime;

    private int shakeCount;

    private long lastUpdateTime;

    // Values from the previous reading
    private float lastX, lastY, lastZ;
    /**
     * Multiplier on MIN_MOVEMENTS: 1 needs 8 counted movements and 2 needs 16.
     */
    private int sensitivity;
    private final ShakeListener listener;

    public ShakeDetector(final ShakeListener listener) {
        this(listener, 1);
    }

    public ShakeDetector(final ShakeListener listener, int sensitivity) {
        this.listener = listener;
        this.sensitivity = sensitivity;
    }

    private boolean isAboveThreshold(float v) {
        return Math.abs(v) > MIN_SHAKE_ACCELERATION;
    }

    private void checkShake(final long eventTimeNanos) {
        // With sensitivity 1, the eighth counted movement fires the listener. The count and last
        // values are cleared before the listener runs.
        if (shakeCount >= sensitivity * MIN_MOVEMENTS) {
            resetShake();
            listener.onShake();
        }
        // Runs on every processed reading, so a pause longer than 3 s after the last counted
        // movement drops a partial count.
        if (eventTimeNanos - lastShakeTime > shakeWindowNanos) {
            resetShake();
        }
    }

    private void registerShakeEvent(final long eventTimeNanos) {
        lastShakeTime = eventTimeNanos;
        shakeCount++;
    }

    /**
     * lastShakeTime is kept. Zeroing the last values lets the next above-threshold reading on any
     * axis count, because a product with 0 passes the sign test.
     */
    private void resetShake() {
        shakeCount = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    private @Nullable SensorManager sensorManager;

    public void start(final SensorManager sensorManager) {
        final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            this.sensorManager = sensorManager;
            // -1 marks that no reading has been processed since start.
            lastUpdateTime = -1;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            lastShakeTime = 0;
            resetShake();
        }
    }

    public void stop() {
        // Null unless start found an accelerometer, so calling stop without a successful start, or
        // calling it a second time, does nothing.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final long eventTimeNanos = event.timestamp;
        // Readings within 20 ms of the last processed one are dropped without updating
        // lastUpdateTime.
        if (eventTimeNanos - lastUpdateTime < minShakeIntervalNanos) {
            return;
        }
        float[] va = event.values;
        final float x = va[0];
        final float y = va[1];
        // Gravity is subtracted from z, so a device lying face up reads near 0 on all three axes.
        final float z = va[2] - SensorManager.GRAVITY_EARTH;
        lastUpdateTime = eventTimeNanos;
        // A reading counts only when its sign flips against the last counted value. With lastX at
        // 14, an x of -15 gives a negative product and counts, while an x of 15 gives a positive
        // one and is ignored. The else-if chain counts at most one axis per reading, checking x
        // first.
        if (isAboveThreshold(x) && lastX * x <= 0) {
            registerShakeEvent(event.timestamp);
            lastX = x;
        } else if (isAboveThreshold(y) && lastY * y <= 0) {
            registerShakeEvent(event.timestamp);
            lastY = y;
        } else if (isAboveThreshold(z) && lastZ * z <= 0) {
            registerShakeEvent(event.timestamp);
            lastZ = z;
        }
        checkShake(event.timestamp);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //Not used
    }

    public interface ShakeListener {
        void onShake();
    }
}
