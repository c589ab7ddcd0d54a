package com.ixvera.ailove.tool.callback;

/**
 * Told by a page when its pull-to-refresh load has finished.
 */
public interface IRefreshCompleted {
    void onRefreshCompleted();
}
