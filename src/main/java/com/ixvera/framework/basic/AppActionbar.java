/*
 * Builds a title bar as a RelativeLayout. Every constructor funnels into the three-argument one,
 * which inflates the bar layout into this view and caches its title, icon, slot and bottom-line
 * children. Callers then put an icon in the left slot, set the title text, toggle the right slots
 * and the bottom line, or take the slot layouts through getters to add their own children. Back
 * taps go to the hosting context: BaseActivity.onNavigateBack when the context is a BaseActivity,
 * otherwise Activity.finish.
 */
package com.ixvera.framework.basic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.ixvera.framework.R;

/**
 * 描述：自定义ActionBar
 */

public class AppActionbar extends RelativeLayout {

    private TextView titleTv;
    private ImageView titleIv;
    private RelativeLayout leftLayout, right1Layout, right2Layout;
    private LinearLayout titleLayout;
    private View bottomLine;

    public AppActionbar(Context context) {
        this(context, null);
    }

    public AppActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Child lookups happen here, so every field is set before any setter can run; each setter
        // dereferences its view, which relies on the inflated layout holding the matching id.
        initViews();
    }

    /**
     * Wraps the drawable in a WRAP_CONTENT ImageView centred in its RelativeLayout parent; -1 is
     * the value RelativeLayout uses for true in addRule.
     */
    private ImageView createIcon(@DrawableRes int iconResId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(iconResId);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.widget_app_action_bar_layout, this);
        titleTv = findViewById(R.id.action_bar_title_tv);
        titleIv = findViewById(R.id.action_bar_title_iv);
        leftLayout = findViewById(R.id.action_bar_left_layout);
        right1Layout = (RelativeLayout) findViewById(R.id.action_bar_right1_layout);
        right2Layout = (RelativeLayout) findViewById(R.id.action_bar_right2_layout);
        titleLayout = findViewById(R.id.action_bar_title_layout);
        bottomLine = findViewById(R.id.action_bar_bottom_line);
    }

    public void setLeftIconWithListener(@DrawableRes int iconResId, OnClickListener listener) {
        // Clearing first makes repeated calls replace the icon instead of stacking several. The
        // listener goes on the whole slot, so the tap area is the slot, not just the icon.
        leftLayout.removeAllViews();
        ImageView imageView = createIcon(iconResId);
        leftLayout.addView(imageView);
        leftLayout.setOnClickListener(listener);
    }

    public void setLeftIcon(@DrawableRes int iconResId) {
        leftLayout.removeAllViews();
        ImageView imageView = createIcon(iconResId);
        leftLayout.addView(imageView);
        // With no listener given, a tap navigates back. BaseActivity subclasses get their
        // overridable onNavigateBack, any other Activity is finished, and a non-Activity context
        // does nothing.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) getContext();
                    baseActivity.onNavigateBack();
                }
                else if(getContext() instanceof Activity){
                    Activity activity = (Activity)getContext();
                    activity.finish();
                }
            }
        });
    }

    public void setTitle(@StringRes int titleResId) {
        titleTv.setText(titleResId);
    }

    public void setTitle(String title) {
        // Null and empty strings both clear the title to an empty string.
        titleTv.setText(!TextUtils.isEmpty(title) ? title : "");
    }

    public void setBottomLineVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden line takes no space.
        bottomLine.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * The slot getters hand out the live layouts. Children a caller adds to the left slot are
     * removed the next time either left-icon setter runs.
     */
    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public RelativeLayout getRight1Layout() {
        return right1Layout;
    }

    public RelativeLayout getRight2Layout() {
        return right2Layout;
    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setRight1Visibility(int visibility){
        right1Layout.setVisibility(visibility);
    }

    public void setRight2Visibility(int visibility){
        right2Layout.setVisibility(visibility);
    }

    /**
     * 设置为子页面的Action Bar
     * @param hasUp 是否显示向上箭头
     */
    public void setSubActionBar(boolean hasUp){
        // When hasUp is false nothing changes, so an icon set earlier stays. True installs the
        // return selector with the same back behaviour as setLeftIcon.
        if (hasUp) {
            setLeftIconWithListener(R.drawable.actionbar_return_ic_selector, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).onNavigateBack();
                    } else if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            }
            );
        }
    }

}
