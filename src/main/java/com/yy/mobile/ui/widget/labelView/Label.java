package com.yy.mobile.ui.widget.labelView;

/**
 * One label of a LabelView: its text and look, and whether it shows a delete mark.
 */
public class Label {
    public String text;
    public int tagTextColor;
    /** In sp; 0 keeps the view's size. */
    public float tagTextSize;
    public boolean isDeletable;
    public String deleteIcon;
    public int deleteIndicatorColor;
    /** In sp. */
    public float deleteIndicatorSize;
}
