package com.ixvera.ailove.tool.callback;

/**
 * Told by the comment page when the number of comments changes.
 */
public interface IUpdateCommentCount {
    void onUpdateCommentCount(int total);
}
