// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): BarHide, which system bars to hide.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}
