package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The tabs above a ViewPager: one tab a page (the adapter's own view when it provides one, else its
 * title), a tap selects the page, and the selected tab is shown in the press colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** An adapter that draws its own tab views. */
    public interface CustomTabProvider {
        View getPageViewLayout(int position);
    }

    /** Restyles a tab after the selection changed. */
    public interface TabDecorator {
        void decorate(int position, boolean selected, View tab);
    }

    public interface OnClickCallBack {
        void onClick(int position);
    }

    /** Page changes of the pager; page is the selected page. */
    public abstract static class SlidingTabListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageSelected(int position, int page) {
        }
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private TabDecorator tabDecorator;
    private OnClickCallBack onClickCallBack;
    private SlidingTabListener pageListener;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;
    private boolean shouldExpand;
    private int tabBackground;
    private float zoomMax;
    private int textColor = 0xFFFFFFFF;
    private int pressTextColor = 0xFFFFFFFF;
    private int underlineColor;
    private int textSize = 14;
    private int tabPadding = 12;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles();
                if (pageListener != null) {
                    pageListener.onPageSelected(position, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = null;
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getPageViewLayout(i);
            }
            if (tab == null) {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(android.view.Gravity.CENTER);
                tab = text;
            }
            final int position = i;
            tab.setOnClickListener(v -> {
                pager.setCurrentItem(position);
                if (onClickCallBack != null) {
                    onClickCallBack.onClick(position);
                }
            });
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            }
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        int current = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == current;
            if (tab instanceof TextView) {
                TextView text = (TextView) tab;
                text.setTypeface(typeface, typefaceStyle);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                text.setTextColor(selected ? pressTextColor : textColor);
                float scale = selected ? 1f + zoomMax : 1f;
                text.setScaleX(scale);
                text.setScaleY(scale);
            }
            if (tabDecorator != null) {
                tabDecorator.decorate(i, selected, tab);
            }
        }
    }

    public void setOnPageChangeListener(SlidingTabListener listener) {
        pageListener = listener;
    }

    public void setTabDecorator(TabDecorator decorator) {
        tabDecorator = decorator;
        updateTabStyles();
    }

    public void setOnClickCallBack(OnClickCallBack callBack) {
        onClickCallBack = callBack;
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void setTabBackground(int resId) {
        tabBackground = resId;
    }

    /** How much bigger the selected tab's text is, 0.1 for 10%. */
    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setPressTextColor(int color) {
        pressTextColor = color;
        updateTabStyles();
    }

    /** The strip draws no underline; the colour is kept. */
    public void setUnderlineColor(int color) {
        underlineColor = color;
    }

    /** Text size in pixels. */
    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int px) {
        tabPadding = px;
        notifyDataSetChanged();
    }
}
