package com.ixvera.ailove.tool.callback;

/**
 * Asked by a page to collapse the header so that the page takes the whole height.
 */
public interface IFullExpand {
    void shouldFullExpandFragment();
}
