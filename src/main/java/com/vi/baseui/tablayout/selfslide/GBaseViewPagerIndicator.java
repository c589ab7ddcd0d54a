/*
 * Base LinearLayout indicator that holds one tab view per ViewPager page and marks the current
 * page's tab as selected. setViewPager must come first: it registers this as page-change listener
 * and calls populateTabs, which asks the subclass's createTabView for each page and adds the views
 * in page order, so child index equals page index. Scrolling moves the selection through
 * onPageScrolled, and touching a tab moves the pager through TabClickListener, which also reports
 * a touch on the already-current tab to an OnTabReselectedListener.
 */
package com.vi.baseui.tablayout.selfslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 一个与ViewPager联动的指示器类
 */
public abstract class GBaseViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener{
    protected int currentItem = 0;  //当前选中的tab序号

    public GBaseViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableLargestChild();
    }

    public GBaseViewPagerIndicator(Context context) {
        super(context);
        enableLargestChild();
    }

    //用反射技术，使LinearLayout的子view可以通过设置weigth实现平分
    private void enableLargestChild(){
        try {
            // Sets the private field behind LinearLayout's measure-with-largest-child mode; any
            // exception is printed and the layout keeps its default measuring.
            Field field = LinearLayout.class.getDeclaredField("mUseLargestChild");
            field.setAccessible(true);
            field.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给指示器动态添加一个tab
     * @param index 该tab对应的item序号
     * @param view  该tab子view
     */
    public void addTab(int index, View view) {
        TabClickListener clickListener = new TabClickListener(index);
        view.setOnTouchListener(clickListener);
        // Zero size along the orientation with weight 1 gives every tab an equal share of width
        // when horizontal, or of height when vertical.
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            addView(view, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        } else {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /**
     * 添加所有tab
     */
    public void populateTabs(){
        // Clearing first keeps child indices aligned with page indices when a pager is set again;
        // viewPager must already be set, as setViewPager ensures.
        this.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tabView = createTabView(i, viewPager);
            addTab(i, tabView);
        }
        // Selecting after the tabs exist lets setSelected reach the new children.
        setCurrentItem(viewPager.getCurrentItem());

        requestLayout();
    }

    /**
     * 创建tab子view
     */
    public abstract View createTabView(int index, ViewPager viewPager);

    protected ViewPager viewPager;

    public void setViewPager(ViewPager view) {
        if (view == null) {
            throw new IllegalStateException("ViewPager is null");
        }
        if(view.getAdapter() == null){
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Unregistering from the previous pager stops its scrolls from moving this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        populateTabs();
    }

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels) {
        // The selection switches at 70% of a swipe: dragging from page 2 toward 3, offset 0.5
        // keeps tab 2 and 0.8 selects tab 3; swiping back, tab 2 returns once the offset drops
        // below 0.7. The inequality checks skip redundant child updates.
        if (positionOffset < 0.7f) {
            if (currentItem != position) {
                setCurrentItem(position);
            }
        } else {
            if (currentItem != position + 1) {
                setCurrentItem(position + 1);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    //给指示器中的tab子view设置选中背景
    protected void setCurrentItem(int item) {
        currentItem = item;
        for (int i = 0, count = this.getChildCount(); i < count; i++) {
            View view = this.getChildAt(i);
            // Selection is shown only through each child's selected state, so tab views need
            // state-dependent styling to display it.
            boolean isSelected = (i == currentItem);
            view.setSelected(isSelected);
        }
    }

    protected class TabClickListener implements View.OnTouchListener{
        private int position;
        public TabClickListener(int position){
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Multi-touch is ignored; only ACTION_DOWN switches pages and is consumed, every other
            // action returns false.
            if(event.getPointerCount()>1)
                return false;
            int eventCode =  event.getAction() & MotionEvent.ACTION_MASK;
            if (eventCode == MotionEvent.ACTION_DOWN) {
                // tabIdx is read before switching, so reselection fires only when the touched tab
                // was already the current page.
                int tabIdx = viewPager.getCurrentItem();
                viewPager.setCurrentItem(position);
                if (tabIdx == position && tabReselectedListener != null) {
                    tabReselectedListener.onTabReselected(position);
                }
                return true;
            }
            return false;
        }}
    protected OnTabReselectedListener tabReselectedListener;
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }
}
