/*
 * Adapts a no-argument function into the adapter's load-more listener, invoking it on each
 * request.
 */
package com.dralavo.davinci.editor

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * call when requested load more.
 *
 */
internal class LoadMoreCallback(private val requestLoader: () -> Unit) :
    BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        requestLoader.invoke()
    }
}
