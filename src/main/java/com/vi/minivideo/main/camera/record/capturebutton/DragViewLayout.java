package com.vi.minivideo.main.camera.record.capturebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;

/**
 * The area around the capture button: a tap, a long press and its release become the capture
 * callbacks. Touches are taken only after the button animation has loaded.
 */
public class DragViewLayout extends RelativeLayout {

    public interface OnCaptureButtonCallback {
        void onClick();

        void onLongPress();

        void onLongPressUp();

        void onTouchDown();
    }

    private OnCaptureButtonCallback callback;
    private RecordPresenter presenter;
    private RecordModel recordModel;
    private boolean buttonLoaded;
    private boolean longPressing;
    private boolean pointPressing;
    private boolean recording;

    private final Runnable longPressRunnable = () -> {
        longPressing = true;
        if (callback != null) {
            callback.onLongPress();
        }
    };

    public DragViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCaptureBtnPressListener(OnCaptureButtonCallback callback) {
        this.callback = callback;
    }

    public void setPresenter(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    public void onCaptureButtonLoaded() {
        buttonLoaded = true;
    }

    /** A tap started a record: the next release must not count as a long press. */
    public void startPointPress() {
        pointPressing = true;
    }

    public void stopPointPress() {
        pointPressing = false;
    }

    public void stopLongPress() {
        removeCallbacks(longPressRunnable);
        longPressing = false;
    }

    public void showRecordingUI(boolean animate) {
        recording = true;
    }

    public void showStoppedUI(boolean animate) {
        recording = false;
    }

    /** The loaded button is clickable, so its touches are taken here before it sees them. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return buttonLoaded && callback != null && isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!buttonLoaded || callback == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressing = false;
                callback.onTouchDown();
                // While a tapped record runs, holding does not start a long press.
                if (!pointPressing && !recording) {
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressRunnable);
                if (longPressing) {
                    longPressing = false;
                    callback.onLongPressUp();
                } else {
                    callback.onClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                if (longPressing) {
                    longPressing = false;
                    callback.onLongPressUp();
                }
                return true;
            default:
                return true;
        }
    }
}
