/*
 * A touch overlay that moves a dot under the finger and reports each position in a centered
 * coordinate system. It intercepts every touch so its child views never get them, converts each
 * event to -1..1 with y pointing up, and calls the position callback on every event. A hint image
 * and text can be shown; they hide after three seconds or at the next touch.
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vi.basesdk.util.ParseUtil;
import com.vi.minivideo.main.R;

public class SinglePointTouchView extends RelativeLayout {
    private ImageView centerPointView, fingerNoticeView;
    private TextView fingerTextView;

    private OnPositionCallback positionCallback;

    //转换为统一的坐标系
    // 左上角(-1,1) 右上角为(1,1) 左下角为(-1,-1) 右下角为(1,-1)
    private float toNormalizedX(float x, float maxX) {
        // Width 1000 and x 250 give 250*2/1000 - 1 = -0.5; x 1000 gives 1.
        return (x * 2 / maxX - 1);
    }

    private float toNormalizedY(float y, float maxY) {
        // Y is flipped so up is positive; height 800 and y 200 give 1 - 400/800 = 0.5.
        return (1 - y * 2 / maxY);
    }

    public interface OnPositionCallback {
        void onPosition(float x, float y);
    }

    public SinglePointTouchView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Claims every gesture, so children such as the dot never consume touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public SinglePointTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnPositionCallback(OnPositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public SinglePointTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.lua_single_touch_view_layout, this);
        centerPointView = findViewById(R.id.center_point_view);
        fingerNoticeView = findViewById(R.id.finger_notice);
        fingerTextView = findViewById(R.id.finger_text);
    }
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideNotice();
        }
    };

    private void hideNotice() {
        fingerNoticeView.setVisibility(View.INVISIBLE);
        fingerTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty text leaves the text view as it was. Removing any pending hide first restarts the
     * 3-second timer on each call.
     */
    public void showNotice(String text) {
        fingerNoticeView.setVisibility(View.VISIBLE);

        if (!ParseUtil.isEmpty(text)) {
            fingerTextView.setText(text);
            fingerTextView.setVisibility(View.VISIBLE);
        }

        fingerNoticeView.removeCallbacks(hideRunnable);
        fingerNoticeView.postDelayed(hideRunnable, 3000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch hides the hint at once.
        fingerNoticeView.setVisibility(View.INVISIBLE);
        fingerTextView.setVisibility(View.INVISIBLE);

        //转换为统一坐标系
        float x = toNormalizedX(event.getX(), getMeasuredWidth());
        // Built from the unclamped position, so values pass 1 or -1 when the finger is outside the
        // view.
        float y = toNormalizedY(event.getY(), getMeasuredHeight());

        // Clamped copies keep the dot inside the view; half the dot's size is subtracted to centre
        // it on the finger.
        float x1 = Math.min(Math.max(event.getX(), 0), getMeasuredWidth());
        float y1 = Math.min(Math.max(event.getY(), 0), getMeasuredHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                centerPointView.setX(x1 - centerPointView.getMeasuredWidth() / 2);
                centerPointView.setY(y1 - centerPointView.getMeasuredHeight() / 2);
        }

        // Called for every action, including up and cancel, while the dot moves only on down and
        // move.
        if (positionCallback != null) {
            positionCallback.onPosition(x, y);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
