/*
 * Seek bar over a strip of video frames: progress in [0, max] maps linearly to a thumb x inside
 * contentWidth, and touch x maps back the other way. Dragging calls updateProgress, which moves
 * the thumb, positions an optional external arc view and notifies the progress listener; release
 * or cancel shrinks the thumb and calls the touch listener. Masks and point markers are delegated
 * to the inflated VideoFrameMask and BreakPointView children. setMax must come before anything
 * that divides by max, such as setProgress, the mask methods and setLastStartPointPos.
 */
package com.vi.baseui.videoseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.vi.basesdk.image.ImageLoader2;
import com.vi.basesdk.util.DisplayUtil;
import com.vi.baseui.R;
import com.vi.baseui.dialog.ArcProgressView;
import com.vi.baseui.utils.ToastHelper;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.List;

/**
 * 视频分帧进度条。
 */
public class VideoFrameSeekBar extends FrameLayout {
    /**
     * External marker placed by the caller; its tag under seekbar_start_pos_time holds the boxed
     * start time, and a null tag means no point is set.
     */
    @Nullable
    private View lastStartPointView;
    private OnProgressChangedListener progressListener;
    private VideoFrameView frameView;
    private VideoFrameMask frameMask;
    private BreakPointView breakPointView;
    private BreakPointView beatPointView;
    private View thumb;
    private int paddingHorizontal = dp(10);
    private int paddingVertical = dp(4);
    private long max;
    private long progress;
    private FrameSeekBarListener touchListener;
    /**
     * Track width is derived from the screen width, not from layout: with a 1080 px screen and 3
     * px per dp, 1080 - 90 - 60 = 930 px.
     */
    private int contentWidth;
    /**
     * Strip height plus 8dp above and below, 930 / 13 + 48 = 119 px in that example; the thumb is
     * instead 6dp taller at each end, 71 + 36 = 107 px.
     */
    private int frameHeight;
    private int thumbHeight;
    private int thumbTopOffset = dp(8);
    private int thumbOffset = dp(6);
    private ArcProgressView arcProgressView;
    private boolean arcEnabled;
    /**
     * Progress at the moment showArcProgress ran; the arc shows progress minus this value.
     */
    private long arcBaseProgress;
    /**
     * Window position of this view, refreshed in onLayout and added to the x of the arc and
     * last-start views.
     */
    private int[] location = new int[2];
    private boolean touchEnabled = true;



    public VideoFrameSeekBar(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoFrameSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The tip toast is shown only once, tracked by a stored preference flag; then, if a time is
     * tagged, the bar seeks to it as a user change, so the listener gets fromUser true.
     */
    private void onLastStartPointClick(View view) {
        if (!CommonPref.instance().getBoolean("KEY_HAD_SHOWN_LAST_START_POS_TIPS", false)) {
            CommonPref.instance().putBoolean("KEY_HAD_SHOWN_LAST_START_POS_TIPS", true);
            ToastHelper.showToastResource(R.string.click_last_effect_tips);
        }
        Object obj = lastStartPointView.getTag(R.id.seekbar_start_pos_time);
        if (obj != null) {
            long curTime = (long) obj;
            MLog.info("VideoFrameSeekBar", "Click Mark Point : " + getProgress() + " CurX: " + view.getX() + "LastStart : " + curTime);
            updateProgress(curTime, true);
        }
    }

    /**
     * Padding and sizes must be set before inflating, because setThumbLayoutParams reads
     * thumbHeight.
     */
    private void init() {
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        contentWidth = getViewWidth() - paddingHorizontal * 2;
        frameHeight = contentWidth / 13 + thumbTopOffset * 2;
        thumbHeight = contentWidth / 13 + thumbOffset * 2;

        View root = inflate(getContext(), R.layout.layout_frame_seek_bar, this);
        frameView = root.findViewById(R.id.canvas);
        frameMask = root.findViewById(R.id.mask);
        breakPointView = root.findViewById(R.id.breakpoint);
        beatPointView = root.findViewById(R.id.beatpoint);
        thumb = root.findViewById(R.id.thumb);
        setThumbLayoutParams(dp(3));

        // Returning true consumes every event, including while touch is disabled, when the event
        // is simply ignored.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isTouchEnabled()) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    float currentX = event.getX();
                    MLog.info("VideoFrameSeekBar","x:"+currentX);
                    // x is clamped to the track, between paddingHorizontal and getViewWidth() -
                    // paddingHorizontal, so progress stays within 0..max.
                    if(currentX <paddingHorizontal)
                        currentX = paddingHorizontal;
                    if (currentX > getViewWidth() - paddingHorizontal) {
                        currentX = getViewWidth() - paddingHorizontal;
                    }
                    // Example: width 990, padding 30, max 60000, x = 495 gives (465 / 930) * 60000
                    // = 30000; x = 1000 clamps to 960 and yields 60000.
                    long newProgress = Math.max(0, (long) ((currentX - paddingHorizontal) / contentWidth * max));
                    newProgress = Math.min(max, newProgress);
                    updateProgress(newProgress, true);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setThumbTouch(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    setThumbTouch(false);
                    if (touchListener != null) {
                        touchListener.onTouchUp();
                    }
                }

                return true;
            }
        });
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * thumbX is relative to the track start, and the result centres the arc over the thumb in
     * window x. With a 9 px thumb, a 60 px arc, thumbX 228, padding 30 and window x 0: 228 + 4 -
     * 30 + 30 = 232.
     */
    private float arcXFor(float thumbX) {
        // 加上padding值及窗口对应的值
        return thumbX + thumb.getWidth() / 2 - arcProgressView.getWidth() / 2 + paddingHorizontal + location[0];
    }

    /**
     * Posted 100 ms after the arc first becomes visible, so the arc is laid out again once shown.
     */
    private void requestArcLayout() {
        arcProgressView.requestLayout();
    }

    private void setThumbLayoutParams(int width) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, thumbHeight);
        params.topMargin = thumbTopOffset - thumbOffset;
        thumb.setLayoutParams(params);
    }

    private void setThumbTouch(boolean touch) {
        if (touch) {
            setThumbLayoutParams(dp(5));
        } else {
            setThumbLayoutParams(dp(3));
        }
    }

    /**
     * Subtracts the padding that arcXFor adds back; arcProgressView must already be set.
     */
    private void updateArcPosition() {
        arcProgressView.setX(arcXFor(thumb.getX() - paddingHorizontal));
    }

    /**
     * An unchanged value returns at once, so the listener is not called again; since progress
     * starts at 0, setProgress(0) on a fresh bar does nothing.
     */
    private void updateProgress(long newProgress, boolean fromUser) {
        if (newProgress == progress) {
            return;
        }

        progress = newProgress;
        float p = newProgress / (float) max;
        // Example: contentWidth 930, max 60000, progress 15000 gives p = 0.25; with a 9 px thumb,
        // round(232.5 - 4.5) = 228, which lies within 0 and 930 - dp(2), so the thumb x becomes
        // 258.
        int x = Math.round(contentWidth * p - thumb.getMeasuredWidth() / 2f);
        x = x < 0 ? 0 : x;
        x = x > (contentWidth - dp(2)) ? contentWidth - dp(2) : x;
        thumb.setX(paddingHorizontal + x);

        // The arc is driven only after showArcProgress has enabled it; its value goes negative
        // when progress falls below the base.
        if (arcProgressView != null && arcEnabled) {
            arcProgressView.setX(arcXFor(x));
            if (arcProgressView.getVisibility() != View.VISIBLE) {
                arcProgressView.postDelayed(this::requestArcLayout, 100);
            }
            arcProgressView.setVisibility(View.VISIBLE);
            arcProgressView.setProgress(newProgress - arcBaseProgress);
        }

        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress, fromUser);
        }
    }
    /**
     * Clearing the tag keeps later setLastStartPointView calls from showing the marker and makes
     * clicks on it do nothing.
     */
    public void clearLastStartPoint() {
        if(lastStartPointView==null)
            return;
        lastStartPointView.setVisibility(GONE);
        lastStartPointView.setTag(R.id.seekbar_start_pos_time, null);
        MLog.info("VideoFrameSeekBar", "Clean Last Start Point! ");
    }

    private int dp(float dpValue) {
        return DisplayUtil.getInstance().dip2px(dpValue);
    }

    public void hideArcProgress() {
        arcEnabled = false;
        arcProgressView.setVisibility(View.GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getLocationInWindow(location);
        if (arcProgressView != null) {
            updateArcPosition();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to frameHeight plus vertical padding, 119 + 24 = 143 px in the example,
        // whatever the parent offers; width follows the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(frameHeight + paddingVertical * 2, MeasureSpec.EXACTLY));
    }

    public void setArcProgressView(ArcProgressView view) {
        arcProgressView = view;
        updateArcPosition();
    }

    /**
     * invalidate is needed here because setBreakPoints only stores the list.
     */
    public void setBeatPoint(List<Integer> points) {
        beatPointView.setBreakPoints(points);
        beatPointView.invalidate();
    }

    public void setBreakPoint(List<Integer> points) {
        breakPointView.setBreakPoints(points);
        breakPointView.invalidate();
    }

    public long getMax() {
        return max;
    }

    public long getProgress() {
        return progress;
    }

    public void setFrames(List<String> frames) {
        frameView.setFrameFiles(frames);
    }
    /**
     * Stores the time and places the marker centred on its track x, but keeps it hidden until
     * showLastStartPoint; getWidth is 0 before the marker's first layout, so the centring only
     * holds after that.
     */
    public void setLastStartPointPos(long lastStartTime) {
        if(lastStartPointView==null)
            return;
        float p = lastStartTime / (float) max;
        int x = (int) (contentWidth * p);
        lastStartPointView.setTag(R.id.seekbar_start_pos_time, lastStartTime);
        lastStartPointView.setX(x - lastStartPointView.getWidth() / 2 + paddingHorizontal + location[0]);
        MLog.info("VideoFrameSeekBar", "putBitmapMask : " + getProgress() + " CurX: " + lastStartPointView.getX() + " StartX: " + x + "  Last Start Time: " + lastStartTime);
        lastStartPointView.setVisibility(View.GONE);
    }

    public void setBeatPointBackground(Drawable d) {
        beatPointView.setBackground(d);
    }

    public void setBeatPointIndicatorDrawable(Drawable d) {
        beatPointView.setIndicatorDrawable(d);
    }

    public void setBeatPointVisibility(int visible) {
        beatPointView.setVisibility(visible);
    }

    public void setBreakPointIndicatorDrawable(Drawable d) {
        breakPointView.setIndicatorDrawable(d);
    }

    public void setCanTouchSeekBar(boolean canTouchSeekBar) {
        touchEnabled = canTouchSeekBar;
    }

    public void setFrameSeekBarListener(FrameSeekBarListener listener) {
        touchListener = listener;
    }

    public void setLastStartPointView(@NonNull View view) {
        lastStartPointView = view;
        if (lastStartPointView.getTag(R.id.seekbar_start_pos_time) != null) {
                lastStartPointView.setVisibility(View.VISIBLE);
        }
        lastStartPointView.setOnClickListener(v -> onLastStartPointClick(v));
        MLog.info("VideoFrameSeekBar", "Show Last StartPointView: " + (lastStartPointView.getVisibility() == View.VISIBLE));
    }

    public void setOnSeekBarChangeListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    /**
     * The cast keeps only the low 32 bits, so max must fit in an int for the point views to scale
     * correctly.
     */
    public void setMax(long max) {
        this.max = max;
        breakPointView.setDuration((int) max);
        beatPointView.setDuration((int) max);
    }

    public void setProgress(long progress) {
        updateProgress(progress, false);
    }

    public void showLastStartPoint(){
        if(lastStartPointView!=null)
            lastStartPointView.setVisibility(VISIBLE);
    }
    /**
     * sz is scaled like start and becomes the mask's end x, not a width. The size passed is
     * frameWidth by frameWidth * 16 / 9, 71 by 126 px in the example; the mask appears only when
     * the load succeeds, uses x values fixed at call time, and a failed load adds nothing.
     */
    public void loadMaskBitmap(int id, long start, int sz, String url, int xferMode) {
        int startX = (int) (contentWidth * ((float) start / (float) max));
        int endX = (int) (contentWidth * ((float) sz / (float) max));
        int frameWidth = contentWidth / 13;
        ImageLoader2.loadBitmapTarget(getContext(), url, frameWidth, (int) ((frameWidth / 9f) * 16), new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                frameMask.addBitmapMask(id, startX, endX, resource, xferMode);
                return false;
            }
        });
    }

    public void addColorMask(int id, long start, int sz, int color, int xferMode) {
        int startX = (int) (contentWidth * ((float) start / (float) max));
        int endX = (int) (contentWidth * ((float) sz / (float) max));
        frameMask.addColorMask(id, startX, endX, color, xferMode);
    }

    /**
     * Shows the arc progress, counted from the current progress.
     *
     * @param baseProgress max value of the arc progress
     */
    public void showArcProgress(long baseProgress) {
        arcEnabled = true;
        arcProgressView.setMax(baseProgress);
        arcBaseProgress = progress;
    }

    public void removeMask(int id) {
        frameMask.removeMask(id);
    }

    public void setMaskVisible(int id, boolean visible) {
        frameMask.setMaskVisible(id, visible);
    }

    private int getViewWidth() {
        return DisplayUtil.getInstance().getScreenWidth() - dp(15 * 2);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(long progress, boolean fromUser);
    }

    /**
     * onTouchUp fires on both up and cancel even when progress did not change, but never while
     * touch is disabled.
     */
    public interface FrameSeekBarListener {
        void onTouchUp();
    }
}
