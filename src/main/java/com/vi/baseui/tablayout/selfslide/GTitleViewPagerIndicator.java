/*
 * Indicator whose tabs are centred single-line TextViews showing the adapter's page titles. Color
 * state list, text size and paddings are read from the GTitleViewPagerIndicator styleable at
 * construction and applied to every tab that createTabView builds when the base class populates
 * tabs. The selected state the base class sets on each tab picks its color from that state list.
 */
package com.vi.baseui.tablayout.selfslide;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vi.baseui.R;

public class GTitleViewPagerIndicator extends GBaseViewPagerIndicator {

    private ColorStateList textColor;

    private float textSize;

    private float horizontalPadding;

    private float verticalPadding;

    public GTitleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {

        if (attrs == null) {
            // The one-argument constructor passes null, so the fields keep Java defaults: null
            // color, zero size and zero padding.
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GTitleViewPagerIndicator);
        textColor = typedArray.getColorStateList(R.styleable.GTitleViewPagerIndicator_titleIndicatorTextColor);
        // The fallback 16 is a raw pixel value, since createTabView applies the size in
        // COMPLEX_UNIT_PX.
        textSize = typedArray.getDimension(R.styleable.GTitleViewPagerIndicator_titleIndicatorTextSize, 16);
        horizontalPadding = typedArray.getDimension(R.styleable.GTitleViewPagerIndicator_textIndicatorHorizontalPadding, 0);
        verticalPadding = typedArray.getDimension(R.styleable.GTitleViewPagerIndicator_textIndicatorVerticalPadding, 0);
        typedArray.recycle();
    }

    @Override
    public View createTabView(int index, ViewPager viewPager) {
        TextView tabView = new TextView(getContext());
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tabView.setPadding((int) horizontalPadding, (int) verticalPadding, (int) horizontalPadding, (int) verticalPadding);
        tabView.setTextColor(textColor);
        tabView.setGravity(Gravity.CENTER);
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        tabView.setText(pagerAdapter.getPageTitle(index));

        // Long titles end in an ellipsis instead of wrapping, keeping each tab one line high.
        tabView.setSingleLine(true);
        tabView.setEllipsize(TextUtils.TruncateAt.END);

        return tabView;
    }

    public GTitleViewPagerIndicator(Context context) {
        super(context);
        initAttributes(null);
    }
}
