/*
 * Turns horizontal swipes over a frame into filter-switch callbacks, and shows the current filter
 * name above a row of position dots. Every touch event feeds a velocity tracker. Moves past a
 * 40-pixel threshold report left or right progress as a fraction of screen width. On release, a
 * fast fling, a drag over half the screen, and a shorter drag past the threshold each make a
 * different switch call, while tap-sized releases go to an outside touch listener. When filters
 * are disabled, each of those swipe releases calls the disable callback instead.
 */
package com.vi.minivideo.main.camera.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vi.basesdk.util.DimenUtils;
import com.vi.basesdk.util.DisplayUtil;
import com.vi.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

public class VideoFilterLayout extends FrameLayout {

    /**
     * Ratios are the drag distance divided by screen width, so 0.5 means half the screen.
     */
    public interface DoubleColorTableListener {
        /**
         * Called on release with true after a slow drag longer than half the screen width, and
         * with false after a shorter drag past the threshold.
         */
        void toNextFilter(boolean autoScroll);

        /**
         * 快速切换滤镜
         */
        void fastToNextFilter();

        /**
         * 滑向左边
         * @param ratio 当前滑动的距离与最大可滑动距离的比值
         */
        void scrollToLeft(float ratio);

        /**
         * 滑向右边
         * @param ratio 当前滑动的距离与最大可滑动距离的比值
         */
        void scrollToRight(float ratio);
    }

    public interface StatisticHelperListener {
        /**
         * 切换滤镜
         */
        void toNextFilter();
    }

    public interface OnDisableFilterCallback {
        void onDisableFilter();
    }

    private TextView nameText;
    private LinearLayout pointContainer;
    private float downX;
    private float lastX;
    private float scrollRatio;
    private float screenWidth;
    private View.OnTouchListener touchListener;
    private VelocityTracker velocityTracker;
    private DoubleColorTableListener colorTableListener;
    private StatisticHelperListener statisticListener;
    private Typeface typeface;
    private GestureDetector gestureDetector;
    /**
     * Minimum horizontal travel in pixels before a move or release counts as a swipe.
     */
    private float scrollThreshold = 40;
    /**
     * Fling cutoff in pixels per second, the unit set by computeCurrentVelocity(1000).
     */
    private int flingVelocity = 1000;
    /**
     * Half the screen width: a slow release dragged farther than this counts as a full switch.
     */
    private float halfItemWidth;
    private boolean filterEnabled = true; // 默认可以有滤镜
    private OnDisableFilterCallback disableCallback;
    private float moveDistance;
    private int position = 0; //当前被选中的位置

    public VideoFilterLayout(Context context) {
        super(context);
        initViews(context);
    }

    public VideoFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Also caches the screen width that every swipe ratio and the half-width cutoff are based on.
     */
    private void initViews(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "DinPro-Condensed.otf");
        LayoutInflater.from(context).inflate(R.layout.filter_container, this);
        nameText = findViewById(R.id.filter_name_tv);
        pointContainer = findViewById(R.id.filter_selector_points);
        screenWidth = DisplayUtil.getInstance().getScreenWidth();
        halfItemWidth = screenWidth / 2;
        // Obtained here as well as on attach, because onTouchEvent uses it without a null check;
        // attach only re-obtains it after a detach has recycled it.
        velocityTracker = VelocityTracker.obtain();
        nameText.setTypeface(typeface);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Adds one 3dp dot with a 6dp start margin, then applies the stored position again so a dot
     * added at that index gets highlighted. For example, position 2 with two dots highlights
     * nothing until a third dot is added.
     */
    public void addPoint() {
        View point = new View(getContext());
        point.setBackgroundResource(R.drawable.filter_point_shape);
        pointContainer.addView(point);
        // Read after addView, because the LinearLayout assigns the params when the child is added.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) point.getLayoutParams();
        layoutParams.width = (int) DimenUtils.dpToPx(3f, getContext());
        layoutParams.height = (int) DimenUtils.dpToPx(3f, getContext());
        layoutParams.setMarginStart((int) DimenUtils.dpToPx(6f, getContext()));
        point.setLayoutParams(layoutParams);
        setPosition(position);
    }

    public int getChildCounts(){
        return pointContainer.getChildCount();
    }

    public void setDoubleColorListener(DoubleColorTableListener listener) {
        colorTableListener = listener;
    }

    public void setStatisticHelperListener(StatisticHelperListener listener) {
        statisticListener = listener;
    }

    public void setFilterEnabled(boolean enabled, OnDisableFilterCallback callback) {
        filterEnabled = enabled;
        disableCallback = callback;
    }

    public void setText(String text) {
        nameText.setText(text);
    }

    /**
     * A null argument is ignored, so an existing detector cannot be removed through this method.
     */
    public void setVideoFilterTouchGestureDetector(GestureDetector gestureDetector) {
        if (gestureDetector != null)
            this.gestureDetector = gestureDetector;
    }

    /**
     * A null argument is ignored, so an existing listener cannot be removed through this method.
     */
    public void setVideoFilterTouchListener(View.OnTouchListener listener) {
        if (listener != null)
            this.touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, but its result does not change the handling below.
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        velocityTracker.addMovement(event);
        // Recomputed on every event so that the value read at ACTION_UP covers the whole gesture.
        velocityTracker.computeCurrentVelocity(1000);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = event.getX();
                // Measured from the down point, so the ratio grows with the whole drag; on a
                // 1080-pixel screen a 270-pixel drag reports 0.25.
                moveDistance = Math.abs(lastX - downX);
                if (moveDistance > scrollThreshold) {
                    scrollRatio = moveDistance / screenWidth;
                    if (lastX > downX) {
                        if (filterEnabled && colorTableListener != null) {
                            colorTableListener.scrollToRight(scrollRatio);
                        }
                    } else {
                        if (filterEnabled && colorTableListener != null) {
                            colorTableListener.scrollToLeft(scrollRatio);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int moveVel = (int) Math.abs(velocityTracker.getXVelocity());
                MLog.debug("VideoFilterLayout", "VelocityTracker = " + moveVel);
                // Speed is checked before distance, so any release faster than 1000 pixels per
                // second counts as a fast switch, however short the drag.
                if (moveVel > flingVelocity) {
                    if (!filterEnabled) {
                        // Depends on setFilterEnabled having supplied this callback together with
                        // the disabled flag.
                        disableCallback.onDisableFilter();
                    } else {
                        if (colorTableListener != null) {
                            colorTableListener.fastToNextFilter();
                        }
                        if (statisticListener != null) {
                            statisticListener.toNextFilter();
                        }
                    }
                } else {
                    // On a 1080-pixel screen, a slow 600-pixel drag exceeds 540 and switches with
                    // autoScroll true. A 100-pixel drag switches with false and is not reported to
                    // the statistics listener. A 30-pixel drag counts as a tap.
                    moveDistance = Math.abs(lastX - downX);
                    if (moveDistance > halfItemWidth) {
                        if (!filterEnabled) {
                            disableCallback.onDisableFilter();
                        } else {
                            if (colorTableListener != null) {
                                colorTableListener.toNextFilter(true);
                            }
                            if (statisticListener != null) {
                                statisticListener.toNextFilter();
                            }
                        }
                    } else if (moveDistance > scrollThreshold) {
                        if (!filterEnabled) {
                            disableCallback.onDisableFilter();
                        } else {
                            if (colorTableListener != null) {
                                colorTableListener.toNextFilter(false);
                            }
                        }
                    } else {
                        if (touchListener != null) {
                            // The listener only receives this up event, never the down or move
                            // events of the gesture.
                            touchListener.onTouch(this, event);
                        }
                    }
                }
                break;
        }
        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Resets every dot to unselected, then highlights the dot at position if it exists. An
     * out-of-range position is still stored and gets highlighted once addPoint creates that dot.
     */
    public void setPosition(int position) {
        MLog.debug("VideoFilterLayout", "setPosition position=" + position);
        this.position = position;
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            pointContainer.getChildAt(i).setBackgroundResource(R.drawable.filter_point_shape);
        }
        if (pointContainer.getChildAt(position) != null) {
            MLog.debug("VideoFilterLayout", "has point position = " + position);
            pointContainer.getChildAt(position).setBackgroundResource(R.drawable.filter_point_shape_selected);
        }
    }

    public void setVisible(boolean isVis) {
        // INVISIBLE keeps the views' space in the layout, so hiding them does not shift other
        // content.
        nameText.setVisibility(isVis ? View.VISIBLE : View.INVISIBLE);
        pointContainer.setVisibility(isVis ? View.VISIBLE : View.INVISIBLE);
    }

}
