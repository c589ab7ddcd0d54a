/*
 * Load-more footer for an adapter list that uses one loading layout; a single view id serves both
 * the loading and the failure states.
 */
package com.vi.minivideo.musicphotoalbum

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.vi.musicphotoalbum.R

class MusicLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.loading_more_filter

    override fun getLoadingViewId(): Int = R.id.loading_more

    override fun getLoadFailViewId(): Int = R.id.loading_more

    /**
     * Zero means there is no end view, and isLoadEndGone returning true hides the footer once
     * loading ends.
     */
    override fun getLoadEndViewId(): Int = 0

    override fun isLoadEndGone() = true
}
