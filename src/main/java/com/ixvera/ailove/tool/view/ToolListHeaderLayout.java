/*
 * Stacks a banner section above the tab-and-pager section as one vertical header for an
 * AbsListView, and passes lifecycle and page-change calls to both. resumeHeader starts both loads,
 * and pauseHeader cancels whatever is still pending.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class ToolListHeaderLayout extends LinearLayout {

    private ToolHeaderMaterialBannerLayout bannerLayout;
    private ToolHeaderPagerLayout pagerLayout;

    public ToolListHeaderLayout(Context context) {
        this(context, null);
    }

    public ToolListHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolListHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // AbsListView.LayoutParams fit the parent type of a list header: full width, with height
        // taken from the two sections.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bannerLayout = new ToolHeaderMaterialBannerLayout(context);
        pagerLayout = new ToolHeaderPagerLayout(context);

        addView(bannerLayout);
        addView(pagerLayout);
    }

    public void pauseHeader() {
        bannerLayout.cancelLoad();
        pagerLayout.cancelLoad();
    }

    public void resumeHeader() {
        bannerLayout.loadMainData();
        pagerLayout.loadMaterials();
    }

    /**
     * The same listener receives page events from both the tab pager and the banner.
     */
    public void setMaterialItemPageListener(ViewPager.OnPageChangeListener listener) {
        pagerLayout.setPageChangeListener(listener);
        bannerLayout.setPageChangeListener(listener);
    }
}
