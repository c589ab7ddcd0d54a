/*
 * Binds background rows for a RecyclerView, with a layout for each item type. For downloadable
 * backgrounds it asks DeBitmapLoader whether the files are cached or loading and shows a ready
 * row, a spinner or a download icon. The selectedItem field is the only state kept between binds,
 * and setSelectedItem replaces it and rebinds every row so the highlight moves.
 */
package com.dralavo.davinci.editor.adapter

import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.util.DeBitmapLoader

internal class BgListAdapter(private val fragment: Fragment) :
        BaseMultiItemQuickAdapter<BgItem, BaseViewHolder>(null) {

    /**
     * While null, convert hides the selectedStatusView on every row.
     */
    private var selectedItem: BgItem? = null

    init {
        // item types: 0 background, 1 clear, 2 local, 3 local image
        addItemType(0, R.layout.de_item_bg)
        addItemType(1, R.layout.de_item_bg_clear)
        addItemType(2, R.layout.de_item_bg_local)
        addItemType(3, R.layout.de_item_bg_local_image)
    }

    /**
     * Only types 0 and 3 get data bound here; rows of types 1 and 2 show their layout as inflated.
     */
    override fun convert(helper: BaseViewHolder, item: BgItem?) {
        if (null != item) {
            when(item.type) {
                0 -> {
                    // Anything that isn't an http or https URL becomes null here, so a missing or
                    // local mask counts as no mask in the checks below.
                    val bgUrl = if (URLUtil.isNetworkUrl(item.bgUrl)) item.bgUrl else null
                    val maskUrl = if (URLUtil.isNetworkUrl(item.maskUrl)) item.maskUrl else null

                    // A row is ready only when the background and any mask are both cached. If
                    // either file is loading, the spinner shows. If nothing is cached or loading,
                    // the download icon shows.
                    if (DeBitmapLoader.isCached(bgUrl) && (maskUrl == null || DeBitmapLoader.isCached(maskUrl))) {
                        helper.setVisible(R.id.downloadIv, false)
                        helper.setVisible(R.id.loadingMask, false)
                        helper.setVisible(R.id.loadingPb, false)
                    } else if (DeBitmapLoader.isLoading(bgUrl) || (maskUrl != null && DeBitmapLoader.isLoading(maskUrl))) {
                        helper.setVisible(R.id.downloadIv, false)
                        helper.setVisible(R.id.loadingMask, true)
                        helper.setVisible(R.id.loadingPb, true)
                    } else {
                        helper.setVisible(R.id.downloadIv, true)
                        helper.setVisible(R.id.loadingMask, false)
                        helper.setVisible(R.id.loadingPb, false)
                    }

                    // Rows match the selection by id rather than by identity, so another object
                    // with the same id still shows as selected.
                    helper.setVisible(R.id.selectedStatusView, selectedItem?.let { it.id == item.id } ?: false)

                    helper.getView<TextView>(R.id.bgTv).text = item.title
                    Glide.with(fragment).load(item.coverUrl).placeholder(R.drawable.de_bg_item).into(helper.getView<ImageView>(R.id.bgIv))
                }

                3 -> {
                    Glide.with(fragment).load(item.localUrl).placeholder(R.drawable.de_bg_item).into(helper.getView<ImageView>(R.id.bgIv))
                }
            }

        }
    }

    fun setSelectedItem(item: BgItem?) {
        selectedItem = item
        notifyDataSetChanged()
    }

}
