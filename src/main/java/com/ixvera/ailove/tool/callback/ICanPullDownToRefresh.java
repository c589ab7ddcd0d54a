package com.ixvera.ailove.tool.callback;

/**
 * A page that tells whether a pull down may start a refresh now.
 */
public interface ICanPullDownToRefresh {
    boolean canPullDownToRefresh();
}
