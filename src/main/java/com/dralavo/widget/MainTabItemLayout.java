/*
 * A tab item inflated from a shared layout into itself. The constructor reads the icon, label and
 * label colour from XML attributes. A click hands the item to the registered
 * OnTabSelectedListener. setSelected forwards the selection to the icon and label so that
 * state-based drawables and colour lists switch with it. The tag is only stored for callers.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

import com.yy.commonui.R;

public class MainTabItemLayout extends RelativeLayout implements View.OnClickListener {
    private OnTabSelectedListener tabSelectedListener;

    private String tabTag;

    private ImageView iconView;
    private TextView nameView;
    private View unreadDot;

    public MainTabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with this view as root, so the views found below are its children.
        LayoutInflater.from(context).inflate(R.layout.main_tab_layout, this);

        iconView = findViewById(R.id.tab_icon);
        nameView = findViewById(R.id.tab_name);
        unreadDot = findViewById(R.id.me_msg_unread_reddot);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTabItemLayoutStyleable);
        Drawable iconDrawable = typedArray.getDrawable(R.styleable.MainTabItemLayoutStyleable_mainTabIcon);
        String name = typedArray.getString(R.styleable.MainTabItemLayoutStyleable_android_text);
        // -1 marks a missing colour attribute, in which case the label falls back to plain white.
        int colorResId = typedArray.getResourceId(R.styleable.MainTabItemLayoutStyleable_mainTabColor, -1);
        typedArray.recycle();

        iconView.setImageDrawable(iconDrawable);
        nameView.setText(name);

        if (colorResId != -1) {
            nameView.setTextColor(getResources().getColorStateList(colorResId));
        } else {
            nameView.setTextColor(Color.WHITE);
        }

        // Clicks anywhere on the item reach onClick unless a child consumes them.
        setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (tabSelectedListener != null) {
            tabSelectedListener.OnTabSelected(this);
        }
    }

    @Override public void setSelected(boolean selected) {
        // Children do not follow this state by themselves here, so both are set explicitly.
        super.setSelected(selected);

        iconView.setSelected(selected);
        nameView.setSelected(selected);
    }

    public String getTabTag() {
        return tabTag;
    }

    public void setTabTag(String tag) {
        tabTag = tag;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    public void setTypeface(@FontRes int newFontId) {

        // Loads the font resource synchronously; an unknown id throws Resources.NotFoundException.
        Typeface typeface = ResourcesCompat.getFont(getContext(), newFontId);
        nameView.setTypeface(typeface);
    }

    public interface OnTabSelectedListener {
        /**
         * 当前选择的Tab
         *
         * @param self 当前选中的Tab
         */
        void OnTabSelected(MainTabItemLayout self);
    }
}
