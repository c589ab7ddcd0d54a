package com.dralavo.davinci.editor

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * used to call when more items should be loaded.
 *
 * */
internal class LoadMoreHandler(private val requestLoader: () -> Unit) :
    BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Runs the loader on every adapter request. Repeated requests are not filtered here.
     */
    override fun onLoadMoreRequested() {
        requestLoader.invoke()
    }
}
