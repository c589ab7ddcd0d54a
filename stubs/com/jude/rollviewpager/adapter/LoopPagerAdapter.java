// Stand-in for RollViewPager's LoopPagerAdapter (com.jude.rollviewpager, not served): pages that
// wrap around, each made by getView for its real index.
package com.jude.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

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

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (getRealCount() > 1 && rollPagerView.getViewPager().getCurrentItem() == 0) {
            int middle = Integer.MAX_VALUE / 2;
            rollPagerView.getViewPager().setCurrentItem(middle - middle % getRealCount(), false);
        }
    }
}
