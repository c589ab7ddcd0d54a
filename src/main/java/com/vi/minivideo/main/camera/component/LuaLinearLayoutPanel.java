/*
 * A LinearLayout that draws a 10dp divider between children and applies its public gravity, weight
 * and margin fields to each child added through addView(View). The fields are read when a child is
 * added, so they must be set before adding children. Other addView overloads do not apply them.
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vi.minivideo.main.R;

/**
 * lua线性布局组件
 */
public class LuaLinearLayoutPanel extends LinearLayout {

    public int gravity = Gravity.NO_GRAVITY;
    public float weight;
    public int leftMargin,rightMargin,topMargin,bottomMargin;

    public LuaLinearLayoutPanel(Context context) {
        super(context);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Only the single-argument form is overridden; any params the child already had are replaced
     * with wrap-content ones built from the fields.
     */
    @Override
    public void addView(View child) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        params.weight = weight;
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        child.setLayoutParams(params);
        super.addView(child);
    }

    public LuaLinearLayoutPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    public LuaLinearLayoutPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }
}
