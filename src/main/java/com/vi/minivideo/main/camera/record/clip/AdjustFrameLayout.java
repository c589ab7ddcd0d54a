/*
 * A FrameLayout that logs each size change and then passes the new width and height to one
 * optional listener, so a caller can react to the final layout size without subclassing.
 */
package com.vi.minivideo.main.camera.record.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

public class AdjustFrameLayout extends FrameLayout {

    private OnSizeChangedListener sizeChangedListener;

    public AdjustFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AdjustFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        MLog.info("AdjustFrameLayout", "onSizeChanged w:%d h:%d oldw:%d oldh:%d", w, h, oldw, oldh);
        super.onSizeChanged(w, h, oldw, oldh);

        // The listener runs after the superclass has handled the change, so the view already
        // reports the new size. With no listener set, nothing happens beyond the log line.
        if (sizeChangedListener != null) {
            sizeChangedListener.onChanged(w, h);
        }
    }

    /**
     * Only one listener is kept. A later call replaces it, and passing null stops the callbacks.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public interface OnSizeChangedListener {
        void onChanged(int width, int height);
    }
}
