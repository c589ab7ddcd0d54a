package com.dralavo.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.viewpager.widget.ViewPager;

import com.yy.commonui.R;

/**
 * Makes a ViewPager hold a DatePicker page and a TimePicker page: its height is the tallest
 * child's natural height, and touches that are not a clear horizontal swipe are also handed
 * straight to the picker on the current page. onMeasure finds and caches both pickers by id, so no
 * forwarding happens before the first measure pass.
 */
public class CustomViewPager extends ViewPager {
    private DatePicker datePicker;
    private TimePicker timePicker;
    private float currentY;
    private float currentX;
    private float downX;
    private float downY;
    /**
     * Paging slop from ViewConfiguration, in pixels, scaled for the screen density.
     */
    private float touchSlop;

    public CustomViewPager(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledPagingTouchSlop();
    }

    /**
     * Horizontal means past the slop and farther in x than y: with a slop of 16, dx 20 and dy 10
     * counts, while dx 20 and dy 25 does not.
     */
    private boolean isHorizontalSwipe(float downX, float downY, float currentX, float currentY) {
        float xDiff = currentX - downX;
        return Math.abs(xDiff) > touchSlop && Math.abs(xDiff) > Math.abs(currentY - downY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getX();
                currentY = ev.getY();
                if (isHorizontalSwipe(downX, downY, currentX, currentY)) {
                    // A horizontal swipe goes only to ViewPager's normal dispatch so it can page;
                    // the pickers do not see that move.
                    return super.dispatchTouchEvent(ev);
                }
                break;
        }

        // 分发触摸事件到当前选中的Picker
        if (getCurrentItem() == 0 && datePicker != null) {
            datePicker.dispatchTouchEvent(ev);
        } else if (getCurrentItem() == 1 && timePicker != null) {
            timePicker.dispatchTouchEvent(ev);
        }

        return super.onTouchEvent(ev);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        // 遍历所有子视图以找到最大的高度
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Each child is measured with unbounded height so it reports its full content height;
            // children of 300 and 420 px give the pager a height of exactly 420.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = view.getMeasuredHeight();
            if (h > maxHeight) {
                maxHeight = h;
            }
        }
        // 使用找到的最大高度设置ViewPager的高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));

        // 获取DatePicker和TimePicker实例
        datePicker = findViewById(R.id.datePicker);
        // findViewById searches all descendants, so the pickers may sit anywhere inside the pages;
        // both are looked up again on every measure.
        timePicker = findViewById(R.id.timePicker);
    }

}
