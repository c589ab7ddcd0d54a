package com.ixvera.ailove.tool.callback;

/**
 * A page that follows the vertical scroll of the activity that hosts it.
 */
public interface IWatchActivityScroll {
    void onScroll(int scrollY);
}
