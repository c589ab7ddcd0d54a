/*
 * Callbacks for a pager page on selection, deselection, settling and index assignment.
 */
package com.vi.baseui.viewpager;

public interface IPagerPosition {
    public void onSelected(int position);

    public void onUnSelected(int position);

    public void onPageScrollComplete(int position);

    public void setPosition(int position);
}
