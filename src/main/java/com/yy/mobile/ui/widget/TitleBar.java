/*
 * A title bar built on a base layout with left, center, right and bottom containers, each able to
 * hold one replaceable child view. Construction inflates the base layout and then fills the slots
 * and background from optional XML attributes. Each slot has a layout setter that inflates a
 * resource id and passes it to a view setter, which swaps the previous child out of its container.
 * Subclasses reach the current slot views through the protected fields.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.MLog;

public class TitleBar extends RelativeLayout {
    /**
     * Background resource id from the bg attribute, or -1 when that attribute is absent.
     */
    protected int mBg;
    protected View mBottomView;
    protected View mCenterView;
    /**
     * The clickable area from the base layout that receives the center click listener.
     */
    protected View mCenterViewOnclick;
    protected View mLeftView;
    protected View mRightView;
    private String TAG = "TitleBar";
    private int mBottomLayout;
    private Context mContext;
    private int mCenterLayout;
    private LayoutInflater mInflater;
    private int mLeftLayout;
    private int mRightLayout;

    public TitleBar(Context context) {
        super(context);
        // Without attributes the base layout and inflater are still needed by the set*Layout methods
        init(context, null, 0);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any error from init is logged and not thrown, so fields that init had not yet set keep
        // their defaults.
        try {
            init(context, attrs, 0);
        } catch (Throwable e) {
            String str = this.TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("zy TitleBar error == ");
            stringBuilder.append(e);
            MLog.error(str, stringBuilder.toString());
        }
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // The base layout must be attached before the slot setters run, since they look up its
        // container ids.
        this.mCenterViewOnclick = this.mInflater.inflate(R.layout.layout_title_bar_base, this, true).findViewById(R.id.title_center_onclick);
        // The -1 defaults make every layout setter skip inflation when that attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.title_bar_style, defStyle, 0);
        this.mBg = array.getResourceId(R.styleable.title_bar_style_bg, -1);
        int lefyLayout = array.getResourceId(R.styleable.title_bar_style_left, -1);
        int rightLayout = array.getResourceId(R.styleable.title_bar_style_right, -1);
        int centerLayout = array.getResourceId(R.styleable.title_bar_style_center, -1);
        int bottomLayout = array.getResourceId(R.styleable.title_bar_style_bottom, -1);
        setLeftLayout(lefyLayout);
        setRightLayout(rightLayout);
        setCenterLayout(centerLayout);
        setBottomLayout(bottomLayout);
        if (this.mBg > 0) {
            setBackgroundResource(this.mBg);
        }
        array.recycle();
    }

    public View getLeftView() {
        return this.mLeftView;
    }

    public int getLeftLayout() {
        return this.mLeftLayout;
    }

    /**
     * Records the id even when it is zero or negative and nothing is inflated, so the getter
     * returns the last id passed.
     */
    public void setLeftLayout(int lefyLayout) {
        this.mLeftLayout = lefyLayout;
        if (lefyLayout > 0) {
            // Inflated without a parent, so the layout params of the XML root are dropped and
            // replaced by the ones set in setLeftView.
            setLeftView(this.mInflater.inflate(lefyLayout, null));
        }
    }

    /**
     * A null view is ignored and leaves the current one in place; otherwise the old child is
     * removed so the container holds only one.
     */
    public void setLeftView(View left) {
        if (left == null) {
            return;
        }
        if (this.mLeftView != null) {
            ((ViewGroup) findViewById(R.id.title_left)).removeView(this.mLeftView);
        }
        this.mLeftView = left;
        // The -2 values are WRAP_CONTENT for both width and height.
        LayoutParams paramsLeft = new LayoutParams(-2, -2);
        paramsLeft.addRule(RelativeLayout.CENTER_VERTICAL);
        ((ViewGroup) findViewById(R.id.title_left)).addView(this.mLeftView, paramsLeft);
    }

    public View getRightView() {
        return this.mRightView;
    }

    public int getRightLayout() {
        return this.mRightLayout;
    }

    /**
     * Follows the same rules as setLeftLayout, for the right container.
     */
    public void setRightLayout(int rightLayout) {
        this.mRightLayout = rightLayout;
        if (rightLayout > 0) {
            setRightView(this.mInflater.inflate(rightLayout, null));
        }
    }

    public void setRightView(View right) {
        if (right == null) {
            return;
        }
        if (this.mRightView != null) {
            ((ViewGroup) findViewById(R.id.title_right)).removeView(this.mRightView);
        }
        this.mRightView = right;
        LayoutParams paramsManage = new LayoutParams(-2, -2);
        paramsManage.addRule(RelativeLayout.CENTER_VERTICAL);
        ((ViewGroup) findViewById(R.id.title_right)).addView(this.mRightView, paramsManage);
    }

    public View getCenterView() {
        return this.mCenterView;
    }

    public int getCenterLayout() {
        return this.mCenterLayout;
    }

    /**
     * Follows the same rules as setLeftLayout, for the center container.
     */
    public void setCenterLayout(int centerLayout) {
        this.mCenterLayout = centerLayout;
        if (centerLayout > 0) {
            setCenterView(this.mInflater.inflate(centerLayout, null));
        }
    }

    public void setCenterView(View centerView) {
        if (centerView == null) {
            return;
        }
        if (this.mCenterView != null) {
            ((ViewGroup) findViewById(R.id.title_center)).removeView(this.mCenterView);
        }
        this.mCenterView = centerView;
        LayoutParams paramsRank = new LayoutParams(-2, -2);
        paramsRank.addRule(RelativeLayout.CENTER_VERTICAL);
        ((ViewGroup) findViewById(R.id.title_center)).addView(this.mCenterView, paramsRank);
    }

    /**
     * Does nothing if the base layout has no center click area; the listener receives the click
     * area, not the center view.
     */
    public void setCenterOnClickListener(final OnClickListener listener) {
        if (this.mCenterViewOnclick != null) {
            this.mCenterViewOnclick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }

    /**
     * Same replace rule as the other slots, but the child is given WRAP_CONTENT width and a fixed
     * height of 1 pixel.
     */
    public void setBottomView(View bottomView) {
        if (bottomView == null) {
            return;
        }
        if (this.mBottomView != null) {
            ((ViewGroup) findViewById(R.id.title_bottom_line)).removeView(this.mBottomView);
        }
        this.mBottomView = bottomView;
        ((ViewGroup) findViewById(R.id.title_bottom_line)).addView(this.mBottomView, new LayoutParams(-2, 1));
    }

    public int getBottomLayout() {
        return this.mBottomLayout;
    }

    public void setBottomLayout(int bottomLayout) {
        this.mBottomLayout = bottomLayout;
        if (bottomLayout > 0) {
            setBottomView(this.mInflater.inflate(bottomLayout, null, false));
        }
    }
}
