/*
 * Cover-frame picker: a row of video frame images drawn by VideoFrameView with a draggable thumb
 * laid over it. Touches map an x position to a progress value in [0, max], and applyProgress turns
 * that value back into the thumb's x offset and reports it to the listener. setProgress takes the
 * same path but flags the change as not from the user. The thumb is one frame wide (width divided
 * by frame count), and onLayout recomputes that width and contentWidth and re-places the thumb
 * once real sizes are known.
 */
package com.vi.minivideo.main.camera.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vi.basesdk.util.DisplayUtil;
import com.vi.baseui.videoseekbar.VideoFrameView;
import com.vi.minivideo.main.R;

import java.util.List;

public class CoverSelectBar extends FrameLayout {
    public CoverSelectBar(@NonNull Context context) {
        super(context);
        init();
    }

    public CoverSelectBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private VideoFrameView frameView;
    private View thumb;
    private long progress = 0;
    private long max = 0;
    private int contentWidth;

    private OnProgressChangedListener progressListener;

    private int dpToPx(float dp) {
        return DisplayUtil.getInstance().dip2px(dp);
    }

    /**
     * Falls back to the screen width minus 32dp while the view is unmeasured and getWidth() is
     * still 0.
     */
    private int getViewWidth() {
        int result = getWidth();
        if (result == 0) {
            return DisplayUtil.getInstance().getScreenWidth() - dpToPx(32);
        }
        return result;
    }

    private void init() {

        // contentWidth is first set here, while getWidth() is still 0. It therefore uses the
        // screen-width fallback until it is recomputed on layout.
        contentWidth = getViewWidth() - getPaddingLeft() - getPaddingRight();

        View view = inflate(getContext(), R.layout.layout_cover_seek_bar, this);
        frameView = view.findViewById(R.id.canvas);
        thumb = view.findViewById(R.id.thumb);



        // Consumes every touch event; only down and move change progress, and up and cancel do
        // nothing.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        x = event.getX();
                        if (x < getPaddingLeft()) {
                            x = getPaddingLeft();
                        }
                        if (x > getViewWidth() - getPaddingRight()) {
                            x = getViewWidth() - getPaddingRight();
                        }

                        x = x - getPaddingLeft();

                        // Maps x onto progress over contentWidth less half a thumb, using integer
                        // division for the half. E.g. contentWidth 300, thumb 40, max 1000, x 140:
                        // 140 / 280 * 1000 = 500. With max 0 the product is 0 or NaN, and both
                        // cast to 0.
                        long progress = Math.max(0, (long) ((x / (contentWidth - thumb.getWidth() / 2)) * max));
                        progress = Math.min(max, progress);

                        applyProgress(progress, true);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        break;
                }
                return true;
            }
        });
    }

    /**
     * Stores progress, places the thumb and notifies the listener on every call, even when the
     * value is unchanged.
     */
    private void applyProgress(long progress, boolean fromUser) {
        this.progress = progress;

        float percent = (float) progress / max;

        // Inverse of the touch mapping, shifted left by half a thumb to centre it. E.g. progress
        // 500 of 1000, contentWidth 300, thumb 40: round(0.5 * 280 - 20) = 120, then clamped to
        // [0, 260] so the thumb stays inside the content area.
        int offset = Math.round(percent * (contentWidth - thumb.getWidth() / 2) - (float) thumb.getWidth() / 2);
        if (offset < 0) {
            offset = 0;
        }
        if (offset > contentWidth - thumb.getWidth()) {
            offset = contentWidth - thumb.getWidth();
        }
        thumb.setX(offset + getPaddingLeft());

        if (progressListener != null) {
            progressListener.onProgressChanged(progress, fromUser);
        }

    }

    private void setThumbWidth(int w) {
        // Returning early on a matching width keeps onLayout from setting new layout params, and
        // so from requesting another layout, on every pass.
        if (thumb.getWidth() == w) return;

        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        thumb.setLayoutParams(lp);
    }


    public void setFrameFiles(List<String> files) {
        frameView.setFrameFiles(files);
        if (files.size() > 0) {
            // E.g. a 600 px width over 10 frames gives a 60 px thumb; onLayout redoes this from
            // frameView's child count.
            int thumbWidth = getWidth() / files.size();
            setThumbWidth(thumbWidth);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        contentWidth = getViewWidth() - getPaddingLeft() - getPaddingRight();

        if (frameView.getChildCount() > 0) {
            int thumbWidth = getWidth() / frameView.getChildCount();
            setThumbWidth(thumbWidth);
            // Re-places the thumb for the new sizes and reports the change as not from the user.
            applyProgress(progress, false);
        }
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        // An equal value returns early, so the listener is not called.
        if (this.progress == progress) return;
        applyProgress(progress, false);
    }

    public void setMax(long max) {
        // Only stores max; the thumb does not move until the next progress change or layout.
        this.max = max;
    }

    public void setOnSeekBarChangeListener(OnProgressChangedListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * A callback that notifies clients when the progress level has been
     * changed. This includes changes that were initiated by the user through a
     * touch gesture as well as changes that were initiated programmatically.
     */
    public interface OnProgressChangedListener {

        void onProgressChanged(long progress, boolean fromUser);
    }

    /**
     * Callback interface for SeekBar notifications about user interactions.
     */
    public interface FrameSeekBarListener {

        /**
         * Notification of a touchEvent with the FrameSeekBar - up.
         */
        void onTouchUp();
    }
}
