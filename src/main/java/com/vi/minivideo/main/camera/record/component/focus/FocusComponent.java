/*
 * Handles tap-to-focus on the record screen and drops the focus lock when the phone moves.
 * onFocusTouch asks the video recorder to focus and meter at the touch point, and starts an
 * accelerometer listener, which sets focusActive. While focusActive is set, the listener checks a
 * sample at most every 500 ms. Once any axis has moved more than the tolerance from the previous
 * sample, it cancels focus and metering, unregisters itself and clears its baseline. setView adds
 * a hidden focus indicator to the root layout, and layoutFocusView centres it on the touch point.
 */
package com.vi.minivideo.main.camera.record.component.focus;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.vi.baseui.animatorview.CameraFocusAnimatorView;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.yy.mobile.config.BasicConfig;

import logging.Logger;

public class FocusComponent extends RecordComponent {
    private static final String TAG = "FocusComponent";
    /**
     * True only while a tap's lock is being watched by the accelerometer listener. It is cleared
     * by movement or replaced by the next tap.
     */
    private boolean focusActive = false;
    /**
     * Largest change allowed per axis between checked samples, in accelerometer units (m/s²),
     * before the lock is dropped.
     */
    private static  float thresholdTolerance = 1.5f;
    /**
     * Previous sample. All three axes at zero means no baseline has been taken yet.
     */
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    public CameraFocusAnimatorView focusView;

    private void unregisterSensor() {
        if(sensorManager != null) {
            Logger.info(TAG, "sensor remove");
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Returns whether the listener is now active, and returns false when the device has no
     * accelerometer. A lock left over from an earlier tap is cancelled first, so a new tap
     * replaces it.
     */
    private boolean registerSensor() {
        if(sensorManager == null) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            Logger.info(TAG, "sensor:TYPE_ACCELEROMETER not support");
            return false;
        }
        //如果之前有焦点，并且焦点被锁定，就先解锁
        if(focusActive) {
            presenter.getVideoRecord().cancelFocusAndMetering();
            unregisterSensor();
            focusActive = false;
        }

        if (sensorManager.registerListener(sensorListener, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL)) {
            Logger.info(TAG, "sensor add success");
            return true;
        }
        else {
            Logger.info(TAG, "sensor add fail");
            return false;
        }
    }

    /**
     * Static, so the 500 ms throttle is shared by every instance of this component.
     */
    static private long lastSensorTime = 0;
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //两次检测的最小间隔（毫秒）
            int delay = 500;
            // Events arrive more often than every 500 ms, so most are skipped. For example, events
            // at 0, 200 and 600 ms after the last check lead to checks at 0 and 600 ms only.
            if (focusActive && (System.currentTimeMillis() - lastSensorTime) >= delay) {
                    lastSensorTime = System.currentTimeMillis();
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];

                    // The first checked sample only sets the baseline, because there is nothing to
                    // compare it with.
                    if (lastX == 0&&lastY == 0&&lastZ == 0) {
                        lastX = x;
                        lastY = y;
                        lastZ = z;
                        return;
                    }
                    Logger.info(TAG, "x=" + x + "/" + lastX + "=" +Math.abs(x - lastX)+" y=" + y + "/" + lastY + "=" +Math.abs(y - lastY)+" z=" + z + "/" + lastZ + "=" +Math.abs(z - lastZ));
                    // For example, with a lastX of 0.2 and a new x of 2.0, the difference of 1.8
                    // is above 1.5, so the lock is dropped.
                    if (Math.abs(x - lastX) > thresholdTolerance || Math.abs(y - lastY) > thresholdTolerance || Math.abs(z - lastZ) > thresholdTolerance) {
                        Logger.info(TAG, "cancelFocusAndMetering");
                        if(presenter != null && presenter.getVideoRecord() != null) {
                            presenter.getVideoRecord().cancelFocusAndMetering();
                        }
                        unregisterSensor();
                        lastX = 0;
                        lastY = 0;
                        lastZ = 0;	
                        focusActive = false;
                        return;
                    }
                    // Each checked sample becomes the new baseline, so slow drift spread over many
                    // checks does not add up to an unlock.
                    lastX = x;
                    lastY = y;
                    lastZ = z;
            }
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // nothing to do
        }
    };

    @Override
    public String getComponentName() {
        return TAG;
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        focusView = new CameraFocusAnimatorView(activity);
        focusView.setId(R.id.record_focus);
        int focusSize = BasicConfig.getInstance().getAppContext()
                .getResources().getDimensionPixelSize(R.dimen.forcus_component_size);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(focusSize, focusSize);
        focusView.setLayoutParams(layoutParams);
        model.rootView.addView(focusView);
        focusView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterSensor();
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 触控测光
    // 注册监听器，重力焦点解锁
    public boolean onFocusTouch(MotionEvent event) {
        if (presenter.getVideoRecord() != null) {
            final float x = event.getX();
            final float y = event.getY();
            Logger.info(TAG, "focusAndMetering");

            // The third argument is true when the listener could not be started, which is the case
            // the accelerometer cannot undo. The method returns false on every path.
            focusActive = registerSensor();
            presenter.getVideoRecord().focusAndMetering(x, y, !focusActive);
            if (model.focusEnable) {
                layoutFocusView(x, y);
            }
        }
        return false;
    }

    /**
     * Offsets the view by half its size so it is centred on the tap. For example, a y of 300.7
     * with a height of 80 gives a top margin of 300 − 40 = 260.
     */
    private void layoutFocusView(float x, float y) {
        ConstraintSet constraintSet = new ConstraintSet();
        // top
        constraintSet.connect(focusView.getId(),
                ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, (int)(Math.floor(y) - focusView.getLayoutParams().height / 2));
        // start
        constraintSet.connect(focusView.getId(),
                ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, (int)(Math.floor(x) - focusView.getLayoutParams().width / 2));
        int focusSize = BasicConfig.getInstance().getAppContext()
                .getResources().getDimensionPixelSize(R.dimen.forcus_component_size);
        constraintSet.constrainHeight(focusView.getId(), focusSize);
        constraintSet.constrainWidth(focusView.getId(), focusSize);
        constraintSet.applyTo((ConstraintLayout) model.rootView);
        focusView.playFocusAnimation();
    }
}
