// Stand-in for FlycoTabLayout (com.flyco.tablayout): OnTabSelectListener.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
