/*
 * Abstract view that tracks a ViewPager's scroll position and hands it to drawSlider on every
 * draw. setGViewPager registers it as page-change listener and seeds the position from the pager's
 * current item. Each onPageScrolled stores the page index and fraction and invalidates, so onDraw
 * redraws the subclass's slider at the new spot.
 */
package com.vi.baseui.tablayout.selfslide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class GViewPagerSlider extends View implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private int currentPosition;

    private float positionOffset;

    private ViewPager viewPager;

    public GViewPagerSlider(Context context) {
        super(context);
        reset();
    }

    public GViewPagerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public GViewPagerSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reset();
    }

    private void reset() {
        currentPosition = 0;
        positionOffset = 0;
    }

    /**
     * position is the first page shown and positionOffset its 0-to-1 fraction toward the next, as
     * ViewPager reports them.
     */
    private void updatePosition(int position, float positionOffset) {
        this.currentPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawSlider(canvas, currentPosition, positionOffset);
    }

    public abstract void drawSlider(Canvas canvas, int position, float positionOffset);

    @Override
    public void onClick(View v) {

    }


    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setGViewPager(ViewPager pager) {

        // Setting the same pager again returns early, which avoids registering this listener
        // twice.
        if (this.viewPager == pager) {
            return;
        }

        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = pager;
        this.viewPager.addOnPageChangeListener(this);

        // The offset resets to 0 so the slider sits under the current page until the first scroll
        // event arrives.
        this.currentPosition = this.viewPager.getCurrentItem();
        this.positionOffset = 0;
        invalidate();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updatePosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
