/*
 * Binds each selected LocalInfo to one item of the bottom strip. It loads the item's path as a
 * thumbnail through the image service and shows a clip-length label on any item that is not type
 * 1. Taps on the item and on its delete icon go to a single ISelectItemClickListener. The listener
 * is read only when a tap happens, so setListener can replace it after items are bound.
 */
package com.vi.minivideo.main.camera.localvideo

import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vi.baseapi.service.image.IImageService
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.vi.minivideo.utils.DurationUtils
import app.axis.AxisService
import app.image.options.ImageLoadOptions

class VideoSelectAdapter(data: MutableList<LocalInfo>) :
    BaseQuickAdapter<LocalInfo, BaseViewHolder>(R.layout.fragment_video_selected_bottom_item, data) {
    /**
     * 本地视频内的item选择监听
     */
    private var listener: ISelectItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: LocalInfo?) {
        // A null item is skipped, so the recycled view keeps whatever it showed before.
        item ?: return

        helper.getView<ImageView>(R.id.select_img)?.let {
            // When getService returns null, no load is requested and the view keeps its previous
            // image.
            AxisService.getService(IImageService::class.java)?.universalLoadUrl(
                item.path,
                it,
                R.drawable.input_multi_image_item_placeholder,
                false,
                false,
                ImageLoadOptions(false, DiskCacheStrategy.RESOURCE),
                false,
                -1
            )
        }

        // type: 1 图片, 2 视频
        if (item.type == 1) {
            // Only type 1 hides the label, so any other type shows it. Click routing below sends
            // only type 2 to onVideoClick.
            helper.setVisible(R.id.video_time, false)
        } else {
            helper.setVisible(R.id.video_time, true)
        }
        // The shown length is the clip span in whole seconds. With clipStart 1500 and clipEnd
        // 4600, that is 3100 / 1000f = 3.1, which rounds to 3. Without clipInfo the span is 0 to
        // durationMs, so 2600 ms gives 3.
        helper.setText(
            R.id.video_time,
            DurationUtils.formatDuration(
                Math.round(
                    ((item.clipInfo?.clipEnd ?: item.durationMs) - (item.clipInfo?.clipStart
                        ?: 0L)
                            ) / 1000f
                )
            )
        )

        helper.itemView?.let {
            it.setOnClickListener { _ ->
                if (item.type == 2) {
                    // The position is the holder's layout position when the tap happens, not the
                    // position it had when bound.
                    listener?.onVideoClick(helper.layoutPosition, item)
                } else {
                    listener?.onImageClick(helper.layoutPosition, item)
                }
            }
        }
        // Delete only reports the item and its position. Removing it from the list is left to the
        // listener.
        helper.getView<ImageView>(R.id.select_del)?.let {
            it.setOnClickListener { _ ->
                listener?.onDeleteClick(helper.layoutPosition, item)
            }
        }
    }

    fun setListener(listener: ISelectItemClickListener?) {
        this.listener = listener
    }

    interface ISelectItemClickListener {
        /**
         * 视频点击回调
         */
        fun onVideoClick(position: Int, localInfo: LocalInfo)

        /**
         * 图片点击回调
         */
        fun onImageClick(position: Int, localInfo: LocalInfo)

        /**
         * 删除点击回调
         */
        fun onDeleteClick(position: Int, localInfo: LocalInfo)

    }
}
