/*
 * Pager built on ScrollOptionViewPager that also drops setCurrentItem(int) calls while
 * getScrollable() is false, so a locked pager stays on its page; both constructors end in the
 * two-argument parent constructor.
 */
package com.ixvera.ailove.me.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvera.ailove.view.ScrollOptionViewPager;

public class LocalEditedBrowseViewPager extends ScrollOptionViewPager {

    public LocalEditedBrowseViewPager(Context context) {
        this(context, null);
    }

    // 不可滑动时忽略切换页面
    @Override
    public void setCurrentItem(int item) {
        if (!getScrollable())
            return;

        super.setCurrentItem(item);
    }

    public LocalEditedBrowseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
