/*
 * Draws the indicator drawable once per break point, placed horizontally in proportion to
 * point/duration and centred vertically. The owner sets the duration, the drawable and the points;
 * setBreakPoints and setDuration only store values and do not invalidate, so callers must trigger
 * the redraw themselves. Once a drawable is set, its intrinsic height becomes the view height
 * unless the parent fixes the height exactly.
 */
package com.vi.baseui.videoseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 在每个断点按其占时长的比例位置绘制指示图
 */
public class BreakPointView extends View {
    private List<Integer> breakPoints = new ArrayList<>();
    private Drawable indicatorDrawable;
    private int duration;

    public BreakPointView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero duration draws nothing, which also avoids dividing by zero below.
        if (duration == 0) return;

        for (Integer breakPoint: breakPoints) {
            // Points beyond the duration are skipped; a point equal to the duration lands at the
            // right edge.
            if (breakPoint > duration) {
                continue;
            }

            int baseSeekBarWidth = getMeasuredWidth();
            int h = getMeasuredHeight();

            int top = (h - indicatorDrawable.getIntrinsicHeight()) / 2;

            // For example, point 3000 with duration 12000 gives 0.25; on an 800 px view with a 20
            // px drawable, left = round(200 - 10) = 190, which centres the drawable on x = 200.
            float x = (float)breakPoint / duration;
            int left = Math.round(baseSeekBarWidth * x - (float)indicatorDrawable.getIntrinsicWidth() / 2);

            // The drawable's bounds start at 0,0, so translating moves each copy into place;
            // restore resets the origin for the next point.
            canvas.save();
            canvas.translate(left, top);
            indicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (indicatorDrawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // UNSPECIFIED mode also keeps this intrinsic height.
        int measuredHeight = indicatorDrawable.getIntrinsicHeight();
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            measuredHeight = specSize; //match_parent , accurate
        } else if (specMode == MeasureSpec.AT_MOST) {//wrap_content
            measuredHeight = indicatorDrawable.getIntrinsicHeight();
            //AT_MOST，比如ScrollView,尽可能撑开，但不能超过父类，这里看成wrap_content一样.所以取实际高度
        }

        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setBreakPoints(List<Integer> points) {
        breakPoints.clear();
        breakPoints.addAll(points);
    }

    public void setIndicatorDrawable(Drawable drawable) {
        indicatorDrawable = drawable;
        indicatorDrawable.setBounds(0, 0, indicatorDrawable.getIntrinsicWidth(),
                indicatorDrawable.getIntrinsicHeight());
    }

    public BreakPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BreakPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
