/*
 * Holds the views of one local-media grid item. At construction it sizes the thumbnail as a square
 * a quarter of the screen wide, minus three item spacings. The thumbnail, duration label, select
 * icon and selection index are exposed through getters for the adapter to fill.
 */
package com.vi.minivideo.main.camera.localvideo

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vi.basesdk.util.DisplayUtil
import com.vi.minivideo.main.R
import com.yy.mobile.util.log.MLog

class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val thumbnailView: ImageView = itemView.findViewById(R.id.video_thumbnail)
    private val timeView: TextView = itemView.findViewById(R.id.video_time)
    private val selectView: ImageView = itemView.findViewById(R.id.video_local_select)
    private val selectIndexView: TextView = itemView.findViewById(R.id.video_select_index)

    init {
        adjustThumbnailSize()
    }

    private fun adjustThumbnailSize() {
        // Four columns separated by three gaps. With screenWidth 1080 and itemSpacing 12, w =
        // (1080 - 36) / 4 = 261, and toInt truncates any fraction.
        val w: Int = ((DisplayUtil.getInstance().screenWidth - DisplayUtil.getInstance().itemSpacing * 3) / 4).toInt()
        MLog.debug("LocalAdapter", "adjustAlignScreenWidth，w = $w")
        var params: ViewGroup.LayoutParams? = thumbnailView.layoutParams
        // A view that has no layout params yet gets new ones. Otherwise the existing params are
        // resized in place.
        if (params == null) {
            params = ViewGroup.LayoutParams(w, w)
        } else {
            params.height = w
            params.width = w
        }
        // Reassigning the params makes the new size take effect.
        thumbnailView.layoutParams = params
    }

    fun getSelectView(): ImageView = selectView
    fun getSelectIndexView(): TextView = selectIndexView
    fun getThumbnailView(): ImageView = thumbnailView
    fun getTimeView(): TextView = timeView
}
