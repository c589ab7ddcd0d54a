/*
 * Binds sticker rows for a RecyclerView, with a layout for each sticker type. For network stickers
 * it reads DeBitmapLoader's cache and loading state for the sticker URL. It then shows a ready
 * row, a spinner over the row or a download icon, and loads the thumbnail with Glide.
 */
package com.dralavo.davinci.editor.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.util.DeBitmapLoader

internal class StickerListAdapter(private val fragment: Fragment) :
        BaseMultiItemQuickAdapter<StickerItem, BaseViewHolder>(null) {

    init {
        // item types: 0 network sticker, 1 local sticker
        addItemType(0, R.layout.de_item_sticker)
        addItemType(1, R.layout.de_item_sticker_local)
    }

    override fun convert(helper: BaseViewHolder, item: StickerItem?) {
        // Local stickers (type 1) get no binding here, so their rows show only what their layout
        // holds.
        if (null != item && item.type == 0) {
            // Cached is checked before loading, so a URL that is both cached and loading shows as
            // ready.
            if (DeBitmapLoader.isCached(item.url)) {
                helper.setVisible(R.id.downloadIv, false)
                helper.setVisible(R.id.loadingMask, false)
                helper.setVisible(R.id.loadingPb, false)
            } else if (DeBitmapLoader.isLoading(item.url)) {
                helper.setVisible(R.id.downloadIv, false)
                helper.setVisible(R.id.loadingMask, true)
                helper.setVisible(R.id.loadingPb, true)
            } else {
                helper.setVisible(R.id.downloadIv, true)
                helper.setVisible(R.id.loadingMask, false)
                helper.setVisible(R.id.loadingPb, false)
            }

            helper.getView<TextView>(R.id.stickerTv).text = item.title

            Glide.with(fragment)
                    .load(item.url)
                    .placeholder(R.drawable.de_bg_item)
                    .into(helper.getView<ImageView>(R.id.stickerIv))
        }
    }

}
