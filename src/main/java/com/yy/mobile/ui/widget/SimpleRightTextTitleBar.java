/*
 * A title bar that fills the four slots of its parent title bar with fixed simple layouts: an
 * image button on the left, a text or image title in the center, a text button on the right and a
 * bottom line. Each constructor lets the parent build its base layout first, then swaps in these
 * layouts and hides all four slots, then applies the background. Callers reveal a slot by calling
 * its setter, so a slot that is never set stays hidden.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.framework.R;

public class SimpleRightTextTitleBar extends TitleBar {
    private ImageView mCenterImage;
    private TextView mCenterTitle;

    public SimpleRightTextTitleBar(Context context) {
        super(context);
        addChilds();
        setBg();
    }

    /**
     * Replaces whatever slot views the parent may have inflated from XML attributes, hides every
     * slot, and caches the center text and image views that the title setters switch between.
     */
    private void addChilds() {
        setLeftLayout(R.layout.layout_simple_title_left);
        setCenterLayout(R.layout.layout_simple_title_center);
        setBottomLayout(R.layout.layout_simple_title_bottom);
        setRightLayout(R.layout.layout_simple_title_textview_right);
        mBottomView.setVisibility(GONE);
        mLeftView.setVisibility(GONE);
        mRightView.setVisibility(GONE);
        mCenterView.setVisibility(GONE);
        mCenterTitle = mCenterView.findViewById(R.id.simple_title_center_text);
        mCenterImage = mCenterView.findViewById(R.id.simple_title_center_image);
    }

    public SimpleRightTextTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChilds();
        setBg();
    }

    public SimpleRightTextTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addChilds();
        setBg();
    }

    public TextView getCenterTitleTextView(){
        return mCenterTitle;
    }

    /**
     * mBg holds a color resource id, taken from the parent's bg attribute or from setBg(int); zero
     * or the parent's -1 default selects the default title color.
     */
    private void setBg() {
        if (mBg > 0) {
            setBackgroundColor(getResources().getColor(mBg));
        } else {
            setBackgroundColor(getResources().getColor(R.color.simple_title_bg_default_color));
        }
    }

    /**
     * Takes a color resource id, not a color value, because the stored id is resolved through
     * getColor.
     */
    public void setBg(int bgColor) {
        mBg = bgColor;
        setBg();
    }

    public void setLeftBtn(int imgRes) {
        mLeftView.setVisibility(VISIBLE);
        ImageView leftImg = mLeftView.findViewById(R.id.simple_title_left);
        leftImg.setImageResource(imgRes);
    }

    /**
     * The listener goes on the whole left container, not just the image, so taps anywhere in that
     * slot trigger it.
     */
    public void setLeftBtn(int imgRes, View.OnClickListener listener) {
        mLeftView.setVisibility(VISIBLE);
        ImageView leftImg = mLeftView.findViewById(R.id.simple_title_left);
        leftImg.setImageResource(imgRes);
        mLeftView.setOnClickListener(listener);
    }

    /**
     * With isShow false the slot is only hidden and the image is left as it was.
     */
    public void setLeftBtn(int imgRes, boolean isShow) {
        if (!isShow) {
            mLeftView.setVisibility(GONE);
        } else {
            mLeftView.setVisibility(VISIBLE);
            ImageView leftImg = mLeftView.findViewById(R.id.simple_title_left);
            leftImg.setImageResource(imgRes);
        }
    }
    /**
     * The listener is set on both the text view and its container, so a tap on the text or on the
     * slot around it gives the same callback.
     */
    public void setRightText(String text,View.OnClickListener listener){
        mRightView.setVisibility(VISIBLE);
        TextView rightTextView=mRightView.findViewById(R.id.simple_textview_title_right);
        rightTextView.setText(text);
        rightTextView.setOnClickListener(listener);
        mRightView.setOnClickListener(listener);
    }

    public TextView getRightText() {
        return ((TextView)mRightView.findViewById(R.id.simple_textview_title_right));
    }

    public void setRightText(String text) {
        mRightView.setVisibility(VISIBLE);
        TextView rightTextView=mRightView.findViewById(R.id.simple_textview_title_right);
        rightTextView.setText(text);
    }

    /**
     * The center image and text are mutually exclusive; showing one hides the other.
     */
    public void setTitleImage(int imgRes) {
        mCenterView.setVisibility(VISIBLE);
        mCenterImage.setVisibility(VISIBLE);
        mCenterTitle.setVisibility(GONE);
        mCenterImage.setImageResource(imgRes);
    }

    /**
     * Resets the text color to the default on each call, so a color set by the two-argument
     * overload does not persist.
     */
    public void setTitlte(String title) {
        mCenterView.setVisibility(VISIBLE);
        mCenterTitle.setVisibility(VISIBLE);
        mCenterImage.setVisibility(GONE);
        mCenterTitle.setTextColor(getResources().getColor(R.color.simple_title_font_default_color));
        mCenterTitle.setText(title);
    }

    public void setTitlte(String title, int colorRes) {
        mCenterView.setVisibility(VISIBLE);
        mCenterTitle.setVisibility(VISIBLE);
        mCenterImage.setVisibility(GONE);
        mCenterTitle.setTextColor(colorRes);
        mCenterTitle.setText(title);
    }
    /**
     * Same as setTitlte(String), but returns the title view so the caller can style it further.
     */
    public TextView setViewTitle(String title) {
        mCenterView.setVisibility(VISIBLE);
        mCenterTitle.setVisibility(VISIBLE);
        mCenterImage.setVisibility(GONE);
        mCenterTitle.setTextColor(getResources().getColor(R.color.simple_title_font_default_color));
        mCenterTitle.setText(title);
        return mCenterTitle;
    }

}
