/*
 * A tab view that inflates an icon, a label and a red-dot view into itself, sets its icon, title
 * and title colour from XML attributes, and reports clicks to a single registered listener. A tap,
 * or a call to selectTab, goes through the click path to onClick, which hands this tab to the
 * listener. Selection is applied through setSelected, which passes the state on to the icon and
 * label so their selected look shows. The tag stored with the listener is only kept for callers to
 * read back.
 */
package com.ixvera.ailove.biz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.R;

public class MainTabLayout extends RelativeLayout implements View.OnClickListener{
    private ImageView tabIcon;
    private TextView tabNameView;
    private View redDot;
    private OnTabSelectedListener tabSelectedListener;
    private String tabTag;
    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_tab_layout,this);
        tabIcon = findViewById(R.id.tab_icon);
        tabNameView = findViewById(R.id.tab_name);
        redDot = findViewById(R.id.tab_red_dot);

        // Attributes are read by fixed positions in the styleable array, so these indices depend
        // on the order of its attributes; -1 marks a missing colour resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTabLayoutStyleable);
        Drawable icon = typedArray.getDrawable(4);
        String title = typedArray.getString(2);
        int color = typedArray.getResourceId(3, -1);
        typedArray.recycle();

        tabIcon.setImageDrawable(icon);
        tabNameView.setText(title);
        // The colour is loaded as a ColorStateList so the label colour can follow the selected
        // state set in setSelected; without the attribute the label is plain white.
        if (color != -1) {
            tabNameView.setTextColor(getResources().getColorStateList(color));
        }else{
            tabNameView.setTextColor(Color.WHITE);
        }
        // Registering itself as the click listener is what routes taps and performClick calls to
        // onClick.
        setOnClickListener(this);
    }

    public interface OnTabSelectedListener {
        void OnTabSelected(MainTabLayout mainTabLayout);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * With check true and the tab already selected, only a log line is written; otherwise the
     * click path runs, so the listener is notified even for a selected tab when check is false.
     */
    public void selectTab(boolean check){
        if (isSelected() && check) {
            LogUtil.log("curr tab had selected");
        }else {
            super.performClick();
        }
    }

    /**
     * Only one listener is kept, and a later call replaces both the listener and the tag.
     */
    public void setTabListener(OnTabSelectedListener listener,String tag){
        this.tabSelectedListener = listener;
        tabTag = tag;
    }

    @Override
    public void onClick(View v) {
        if (tabSelectedListener != null) {
            tabSelectedListener.OnTabSelected(this);
        }
    }

    public void setTabName(CharSequence name){
        tabNameView.setText(name);
    }

    public void setTabIconRes(@DrawableRes int resId){
        tabIcon.setImageResource(resId);
    }

    /**
     * The icon and label get the same flag, so selector drawables and the colour state list from
     * the constructor switch together.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        tabIcon.setSelected(selected);
        tabNameView.setSelected(selected);
    }

    /**
     * INVISIBLE keeps the dot's layout space, so hiding it does not shift the icon or label.
     */
    public void setRedDotVisible(boolean visible){
        redDot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public CharSequence getTabName(){
        return tabNameView == null ? null : tabNameView.getText();
    }

    public String getTabTag() {
        return tabTag;
    }
}
