// Stand-in for RollViewPager's LoopPagerAdapter (com.jude.rollviewpager, not served): pages that
// wrap around, each made by getView for its real index.
package com.jude.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {
    private final RollPagerView rollPagerView;

    public LoopPagerAdapter(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount() <= 1 ? getRealCount() : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The pages start in the middle of the loop, made the pager's current item (its mCurItem)
     * before the pager lays them out, as the library does: a turn there from page 0 would add up
     * the offsets of a billion pages, past what a page's position can hold.
     */
    @Override
    public void notifyDataSetChanged() {
        if (getRealCount() > 1 && rollPagerView.getViewPager().getCurrentItem() == 0) {
            int middle = Integer.MAX_VALUE / 2;
            try {
                Field current = ViewPager.class.getDeclaredField("mCurItem");
                current.setAccessible(true);
                current.setInt(rollPagerView.getViewPager(), middle - middle % getRealCount());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        super.notifyDataSetChanged();
    }
}
