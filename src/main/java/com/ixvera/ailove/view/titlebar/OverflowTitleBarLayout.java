/*
 * Title bar inflated from its layout that hands its back icon, title, right icon and right text to
 * callers through ITitleBar. It adds no behaviour of its own; callers attach listeners and content
 * to the returned views.
 */
package com.ixvera.ailove.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;

public class OverflowTitleBarLayout extends RelativeLayout implements ITitleBar {
    /**
     * 返回图标
     */
    private ImageView backIcon;
    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 右边图标
     */
    private ImageView rightIcon;
    /**
     * 右边文字
     */
    private TextView rightText;

    public OverflowTitleBarLayout(Context context) {
        this(context, null);
    }

    public OverflowTitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here with null attributes and style 0, so every path
     * inflates the layout and sets the title bar background colour.
     */
    public OverflowTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views must be inflated before the findViewById calls below, or the fields would be
        // null.
        inflate(context, R.layout.bi_overflow_titlebar_layout, this);
        setBackgroundResource(R.color.titleBarBgColor);

        /**
         * 初始化控件
         */
        backIcon = findViewById(R.id.bi_titlebar_return_iv);
        titleText = findViewById(R.id.bi_titlebar_title_tv);
        rightIcon = findViewById(R.id.bi_titlebar_right_iv);
        rightText = findViewById(R.id.bi_titlebar_right_tv);
    }

    @Override
    public ImageView backImageView() {
        return backIcon;
    }

    @Override
    public ImageView rightImageView() {
        return rightIcon;
    }

    @Override
    public TextView rightTextView() {
        return rightText;
    }

    @Override
    public TextView titleView() {
        return titleText;
    }
}
