/*
 * Binds filter material items into list cells, either fully (thumbnail, name, download state,
 * selection) or partially from payload maps carrying a "selection" or "progress" event.
 * onBindViewHolder stores the payload list on the holder before delegating, so convert can tell
 * which kind of bind it is; a non-empty list runs only the partial update. The progress overlay's
 * height is the unfinished share of the thumbnail's height. loadMoreFail resets the base adapter's
 * private loading state by reflection, then refreshes the load-more row when the network is
 * connected.
 */
package com.vi.minivideo.musicphotoalbum

import android.net.Uri
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.vi.baseapi.service.image.IImageService
import com.vi.basesdk.pojo.MaterialItem
import com.vi.baseui.imageview.XuanCornerImageView
import com.vi.musicphotoalbum.R
import app.axis.AxisService
import logging.Logger
import network.NetworkUtils2

class FilterListAdapter(list: List<MaterialItem>) : BaseQuickAdapter<MaterialItem, FilterListAdapter.ExtendViewHolder>(R.layout.filter_list_item, list) {
    override fun convert(helper: ExtendViewHolder, item: MaterialItem?) {
        Logger.debug("FilterListAdapter", "convert")
        val payloads = helper.payloads
        // A non-empty payload list means a partial refresh: only selection or progress changes are
        // applied, and the full rebind below is skipped by the return.
        if (payloads != null && payloads.size > 0) {
            for (payload in payloads) {
                // Each payload must be a map whose PAYLOAD_EVENT names the change and whose
                // PAYLOAD_PARAM holds its value (a Boolean for selection, an Int for progress).
                val param = payload as Map<String, Any>
                val key = param["PAYLOAD_EVENT"]
                val value = param["PAYLOAD_PARAM"]

                if (key == "selection") {
                    helper.setVisible(R.id.selected_view, value as Boolean)
                } else if (key == "progress") {
                    val progress = value as Int
                    val progressView = helper.getView<View>(R.id.progress_view)
                    val downloadView = helper.getView<XuanCornerImageView>(R.id.thumbnail)
                    if (progress < 100) {
                        Logger.debug("FilterListAdapter", "updating progress $value")
                        progressView?.visibility = View.VISIBLE
                        val params = progressView.layoutParams
                        // Integer arithmetic: a 200px thumbnail at progress 30 gives an overlay of
                        // 200 * 70 / 100 = 140px, which shrinks as the download advances.
                        params.height = downloadView.height * (100 - progress) / 100
                        progressView.layoutParams = params
                        Logger.debug("FilterListAdapter", "progress view height ${params.height}")
                    } else {
                        // At 100 or more the download is treated as finished, so both the download
                        // icon and the overlay are hidden.
                        helper.setVisible(R.id.download_imageview, false)
                        progressView.visibility = View.INVISIBLE
                    }
                }
            }
            return
        }
        val iconImageView: XuanCornerImageView? = helper.getView<XuanCornerImageView>(R.id.thumbnail)
        item?.imgUrl()?.let {
            // Only http(s) URLs go through the image service, with a default placeholder; any
            // other string is parsed as a local URI.
            if (it.startsWith("http") && iconImageView != null) {
                val loadAdapter: IImageService? = AxisService.factory.getService(IImageService::class.java)
                loadAdapter?.universalLoadUrl(item.imgUrl(), iconImageView, R.drawable.music_album_material_default_img, -1)
            } else {
                // Clearing first makes the ImageView load the URI again even when it equals the
                // one it already shows.
                iconImageView?.setImageURI(null)
                iconImageView?.setImageURI(Uri.parse(item.imgUrl()))
            }
        }
        helper.setText(R.id.filter_name_tv, item?.bi_name)

        val progressView = helper.getView<View>(R.id.progress_view)

        // 如果已经下载，则隐藏下载图标和进度，否则显示下载图标和进度
        if (item?.isDownloaded!!) {
            helper.setVisible(R.id.download_imageview, false)
            progressView?.visibility = View.INVISIBLE
        } else {
            helper.setVisible(R.id.download_imageview, true)

            // The overlay is made visible only once progress has reached at least 1.
            if (item.progress >= 1) {
                progressView?.visibility = View.VISIBLE
            }
            val params = progressView?.layoutParams
            // Same sizing as the payload path, e.g. progress 0 covers the whole thumbnail height.
            params?.height = iconImageView!!.height * (100 - item.progress) / 100
        }
        helper.setVisible(R.id.selected_view, item.selected)
    }

    override fun onBindViewHolder(holder: ExtendViewHolder, position: Int, payloads: List<Any>) {
        // Stored on the holder because convert receives only the holder and the item, not the
        // payloads.
        holder.payloads = payloads
        super.onBindViewHolder(holder, position)
    }

    override fun loadMoreFail() {
        // With no load-more view there is no loading state to reset.
        if (loadMoreViewCount == 0) {
            return
        }
        try {
            // reset the private loading state of the base adapter
            val privateMLoading = FilterListAdapter::class.java.superclass!!.getDeclaredField("mLoading")
            privateMLoading.isAccessible = true
            privateMLoading.set(this, false)
            val mLoadMoreView = FilterListAdapter::class.java.superclass!!.getDeclaredField("mLoadMoreView")
            mLoadMoreView.isAccessible = true
            val loadMoreView = mLoadMoreView[this]
            if (loadMoreView is LoadMoreView) {
                loadMoreView.setLoadMoreStatus(1)
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable(TAG, "loadMoreFail", e)
        }
        mContext?.let {
            // The load-more row is refreshed only when a network connection is present.
            if (NetworkUtils2.isNetworkConnected(it)) {
                notifyItemChanged(loadMoreViewPosition)
            }
        }
    }

    class ExtendViewHolder(val view: View) : BaseViewHolder(view) {
        /**
         * Holds the payloads from the most recent bind; null until the first bind.
         */
        var payloads: List<Any>? = null
    }

    companion object {

    }
}
