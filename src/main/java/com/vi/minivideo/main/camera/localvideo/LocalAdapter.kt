/*
 * Feeds a RecyclerView grid of local media items, each showing a thumbnail, a duration and a
 * selection marker. Which items are selected, and their order numbers, come from OnItemListener.
 * Taps are passed back to that listener. MultiClipViewModel supplies the counts that getTotalCount
 * compares with maxCount, so unselected items are masked once the limit is reached. A payload bind
 * redraws only the selection state. A tap on a file that no longer exists removes that entry from
 * the backing list.
 */
package com.vi.minivideo.main.camera.localvideo

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.axis.AxisService
import app.image.options.ImageLoadOptions
import com.vi.baseapi.service.image.IImageService
import com.vi.baseui.basecomponent.BaseLinkFragment
import com.vi.minivideo.camera.LocalMediaInfo
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.vi.minivideo.utils.DurationUtils
import com.yy.mobile.util.BasicFileUtils
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.StringUtils
import com.yy.mobile.util.log.MLog

class LocalAdapter constructor(
    private val fragment: BaseLinkFragment,
    private val model: MultiClipViewModel,
    private val maxCount: Int,
    private val type: Int,
    private val itemListener: LocalAdapter.OnItemListener
) : RecyclerView.Adapter<VideoViewHolder>() {
    /**
     * Backing list for every position the adapter reports; getItems hands out this same list, so
     * changes made through it reach RecyclerView only if the caller notifies.
     */
    private val items: ArrayList<LocalMediaInfo> = arrayListOf()
    private val inflater: LayoutInflater = LayoutInflater.from(fragment.context)
    /**
     * Created once and reused for every selection index label.
     */
    private val typeface: Typeface = Typeface.create("roboto", Typeface.NORMAL)
    
    /**
     * With type 1 the primary selection is counted, otherwise the secondary one. When the model
     * does not count them separately, the shared base count is added to both selection sizes; e.g.
     * shared base 2, primary 3 and secondary 1 give 6. The !! throws if either selection's value
     * is null.
     */
    private fun getTotalCount(): Int {
        return if (type == 1) {
            if (model.isCountedSeparately()) {
                model.getPrimaryBaseCount() + model.getPrimarySelection().value!!.size
            } else {
                model.getSharedBaseCount() + model.getPrimarySelection().value!!.size + model.getSecondarySelection().value!!.size
            }
        } else {
            if (model.isCountedSeparately()) {
                model.getSecondaryBaseCount() + model.getSecondarySelection().value!!.size
            } else {
                model.getSharedBaseCount() + model.getPrimarySelection().value!!.size + model.getSecondarySelection().value!!.size
            }
        }
    }
   
    interface OnItemListener {

        fun select(path: String, duration:Long,position: Int)

        fun unSelect(path: String, position: Int, list: Iterator<LocalMediaInfo>?)

        fun showTime(): Boolean

        fun toastFileNoExist()

        /**
         * A result of 0 leaves the index label as it was.
         */
        fun getSelectedIndex(path: String): Int

        fun isSelected(path: String): Boolean
    }
    /**
     * After addAll, itemCount already includes the new items, so the inserted range starts at
     * itemCount minus their number; e.g. 10 existing plus 5 new notifies positions 10..14.
     */
    fun appendItems(newDatas: List<LocalMediaInfo>) {
        items.addAll(newDatas)
        val itemCount: Int = this.itemCount
        if (itemCount > 0) {
            notifyItemRangeInserted(itemCount - newDatas.size, newDatas.size)
        }
    }

    /**
     * Full bind: the thumbnail falls back from thumb to path to the placeholder, followed by the
     * selection state, the duration and the click handler.
     */
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = items[position]
        item?.let {
            if (!StringUtils.isEmpty(item.thumb) && FileUtil.isFileExist(item.thumb)) {
                AxisService.factory.getService(IImageService::class.java)?.universalLoadUrl(item.thumb, holder.getThumbnailView(), R.drawable.bg_default_video, false, false, ImageLoadOptions(false, DiskCacheStrategy.RESOURCE),false,-1)
            } else if (!StringUtils.isEmpty(item.path) && FileUtil.isFileExist(item.path)) {
                AxisService.factory.getService(IImageService::class.java)?.universalLoadUrl(item.path, holder.getThumbnailView(), R.drawable.bg_default_video, false, false, ImageLoadOptions(false, DiskCacheStrategy.RESOURCE),false,-1)
            } else {
                holder.getThumbnailView().setImageResource(R.drawable.bg_default_video)
            }
            // The click handler below captures this value, so a tap acts on the selection state
            // from the last bind of this holder.
            val isSelected = itemListener.isSelected(item.path)
            if (isSelected) {
                holder.getSelectView().visibility = View.VISIBLE
                holder.getSelectView().setImageResource(R.drawable.bg_item_video_select)
                holder.getThumbnailView().colorFilter = null
                val selectedIndex = itemListener.getSelectedIndex(item.path)
                // An index of 0 leaves the index view's visibility and text unchanged from
                // whatever this holder showed before.
                if (selectedIndex != 0) {
                    holder.getSelectIndexView().typeface = typeface
                    holder.getSelectIndexView().visibility = View.VISIBLE
                    holder.getSelectIndexView().text = selectedIndex.toString()
                }
            } else {
                holder.getSelectIndexView().visibility = View.GONE
                holder.getSelectView().setImageResource(R.drawable.bg_item_video_unselect)
                // Once the total reaches maxCount, unselected items get the mask color and lose
                // their select marker, so they read as unavailable.
                if (getTotalCount() >= maxCount) {
                    holder.getThumbnailView().setColorFilter(fragment.resources.getColor(R.color.video_selected_mask_color))
                    holder.getSelectView().visibility = View.INVISIBLE
                } else {
                    holder.getThumbnailView().colorFilter = null
                    holder.getSelectView().visibility = View.VISIBLE
                }
            }

            // The time is divided by 1000 and rounded to a whole number; e.g. 61500 gives
            // round(61.5) = 62.
            holder.getTimeView().text = DurationUtils.formatDuration(Math.round(item.time / 1000f))
            holder.getTimeView().visibility = if (!itemListener.showTime()) View.INVISIBLE else View.VISIBLE
            // The position is captured at bind time; it stays correct only until the list shifts
            // and the holder is rebound.
            holder.getThumbnailView().setOnClickListener { view ->
                MLog.info("PhotoLocalFragment", " OnClick path=${item.path}")
                // Existence is checked again at tap time, because the file may have been deleted
                // since the list was loaded.
                if (BasicFileUtils.isFileExisted(item.path)) {
                    if (isSelected) {
                        itemListener.unSelect(item.path, position,null)
                    } else {
                        itemListener.select(item.path,item.time, position)
                    }
                } else {
                    if (isSelected) {
                        itemListener.unSelect(item.path, position,null)
                    }
                    itemListener.toastFileNoExist()
                    // A file that no longer exists is dropped from the list on click, unless
                    // unSelect has dropped it already.
                    if (items.getOrNull(position) === item) {
                        this@LocalAdapter.removeItem(position)
                    }
                }
            }
        }
    }

    /**
     * bindViewHolder with payloads
     * payloads 非空时只刷新选择状态
     */
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload means RecyclerView wants a full redraw.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // Only the selection marker, the mask and the click handler are refreshed; the thumbnail
        // and the duration keep what the last full bind set.
        val item = items[position]
        val isSelected = itemListener.isSelected(item.path)
        if (isSelected) {
            holder.getSelectView().visibility = View.VISIBLE
            holder.getSelectView().setImageResource(R.drawable.bg_item_video_select)
            holder.getThumbnailView().colorFilter = null
            val selectedIndex = this.itemListener.getSelectedIndex(item.path)
            if (selectedIndex != 0) {
                holder.getSelectIndexView().typeface = typeface
                holder.getSelectIndexView().visibility = View.VISIBLE
                holder.getSelectIndexView().text = selectedIndex.toString()
            }
        } else {
            holder.getSelectIndexView().visibility = View.GONE
            holder.getSelectView().setImageResource(R.drawable.bg_item_video_unselect)
            if (getTotalCount() >= maxCount) {
                holder.getThumbnailView().setColorFilter(fragment.resources.getColor(R.color.video_selected_mask_color))
                holder.getSelectView().visibility = View.INVISIBLE
            } else {
                holder.getThumbnailView().colorFilter = null
                holder.getSelectView().visibility = View.VISIBLE
            }
        }

        // The handler is rebound so that it captures the isSelected just computed, not the one
        // from an earlier bind.
        holder.getThumbnailView().setOnClickListener { view ->
            MLog.info("PhotoLocalFragment", " OnClick path=${item.path}")
            if (BasicFileUtils.isFileExisted(item.path)) {
                if (isSelected) {
                    this.itemListener.unSelect(item.path, position,null)
                } else {
                    this.itemListener.select(item.path,item.time, position)
                }
            } else {
                if (isSelected) {
                    this.itemListener.unSelect(item.path, position,null)
                }
                this.itemListener.toastFileNoExist()
                // This removes the entry only if the same object still sits at that position;
                // unSelect may already have removed it or shifted the list.
                if (items.getOrNull(position) === item) {
                    this@LocalAdapter.removeItem(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // The parent supplies layout params. attachToRoot is false because RecyclerView attaches
        // the view itself.
        val view = this.inflater.inflate(R.layout.fragment_video_grid_item, parent, false)
        return VideoViewHolder(view)
    }

    fun getItems(): MutableList<LocalMediaInfo> {
        return items
    }

    /**
     * Throws for a position outside the list. The full refresh after notifyItemRemoved rebinds the
     * remaining holders, so the positions captured by their click handlers match the list again.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ids follow the position, not the item, so an item's id changes when items before it are
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Swaps the whole content and redraws every row.
     */
    fun replaceItems(newDatas: List<LocalMediaInfo>) {
        items.clear()
        items.addAll(newDatas)
        notifyDataSetChanged()
    }

    companion object
}
