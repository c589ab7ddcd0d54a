/*
 * Section heading row built from an inflated layout holding a title, an optional right icon, a
 * "more" button and a divider. XML attributes set the initial title, colors and visibilities, and
 * the public setters change the same views afterwards. Each constructor ends in init, which must
 * run before any setter because the setters use the inflated children.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.ixvera.ailove.R;

public class SectionView extends LinearLayout {


    /**
     * Fallbacks used when the matching styled attribute is absent.
     */
    static final int defaultTitleColor = Color.parseColor("#808080");
    static final int defaultBackgroundColor = Color.parseColor("#ffffff");
    static final int defaultDividerColor = Color.parseColor("#F5F5F5");

    TextView titleView;
    ImageView rightIconView;

    public SectionView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaches the layout directly to this LinearLayout, so the child ids are found on this
        // view itself.
        LayoutInflater.from(context).inflate(R.layout.section_title, this, true);
        titleView = findViewById(R.id.title);
        rightIconView = findViewById(R.id.iv_icon);
        // Instances created in code skip styling and keep whatever the inflated layout sets.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SectionView);
            // The numbers are positions in the R.styleable.SectionView array, so they must follow
            // that array's attribute order.
            String title = ta.getString(6);
            int titleColor = ta.getColor(7, defaultTitleColor);
            // Divider, more button and right icon default to hidden when their attribute is
            // missing.
            boolean hasDivider = ta.getBoolean(2, false);
            boolean hasBtnMore = ta.getBoolean(3, false);
            boolean hasRightIcon = ta.getBoolean(5, false);
            Drawable rightIcon = ta.getDrawable(4);
            int backgroudColor = ta.getColor(0, defaultBackgroundColor);
            int dividerColor = ta.getColor(1, defaultDividerColor);
            setSectionTitle(title);
            setSectionTitleColor(titleColor);
            setSectionBackgroundColor(backgroudColor);
            setSectionDividerColor(dividerColor);
            setDividerVisible(hasDivider);
            setMoreButtonVisible(hasBtnMore);
            setRightIconVisible(hasRightIcon);
            // A missing drawable leaves the image view's current drawable unchanged.
            if (rightIcon != null) {
                rightIconView.setImageDrawable(rightIcon);
            }
            // Recycled only after every value has been read.
            ta.recycle();
        }
    }


    public SectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setDividerVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden part takes no space.
        findViewById(R.id.divider).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMoreButtonClickListener(final OnClickListener clickListener) {
        // The wrapper is always installed, so passing null keeps the button clickable but makes
        // taps do nothing.
        findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void setMoreButtonVisible(boolean visible) {
        findViewById(R.id.btn_more).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightIconClickListener(final OnClickListener clickListener) {
        // Same null handling as the more button listener.
        rightIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void setRightIconRes(@DrawableRes int resId) {
        rightIconView.setImageResource(resId);
    }

    public void setRightIconVisible(boolean visible) {
        rightIconView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSectionBackgroundColor(@ColorInt int bgColor) {
        findViewById(R.id.section_content_layout).setBackgroundColor(bgColor);
    }

    public void setSectionDividerColor(@ColorInt int dividerColor) {
        findViewById(R.id.divider).setBackgroundColor(dividerColor);
    }

    public void setSectionTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSectionTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }


}
