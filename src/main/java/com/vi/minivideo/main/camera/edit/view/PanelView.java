/*
 * View that reports each size change to one optional listener as a VideoSize of the new width and
 * height.
 */
package com.vi.minivideo.main.camera.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vi.minivideo.main.camera.VideoSize;

public class PanelView extends View {

    private SizeChangeListener sizeListener;

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (sizeListener != null) {
            // A new VideoSize is built for every change, including the first sizing from 0 by 0.
            sizeListener.onSizeChange(new VideoSize(w,h));
        }
    }

    /**
     * Replaces any earlier listener. One registered after the view is sized hears nothing until
     * the size changes again.
     */
    public void setOnSizeChangeListener(SizeChangeListener listener) {
        sizeListener = listener;
    }

    public interface SizeChangeListener{
        void onSizeChange(VideoSize size);
    }
}
