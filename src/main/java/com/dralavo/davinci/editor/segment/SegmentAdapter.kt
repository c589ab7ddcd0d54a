/*
 * Lists segment items in a RecyclerView, with an add tile and image tiles loaded from local files
 * through Glide. Submitted lists are diffed with itemCallback. View type 1 marks the add entry and
 * 0 marks every other item; the holder looks up its image and marker views only for type 0.
 * Setting selectedItem rebinds every row, so rows equal to it show the in-use marker, and taps go
 * to clickListener with the item and its view type.
 */
package com.dralavo.davinci.editor.segment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dralavo.davinci.R
import com.dralavo.davinci.entity.SegmentItem
import java.io.File

class SegmentAdapter(private val context: Context) :
        ListAdapter<SegmentItem, SegmentAdapter.SegmentViewHolder>(itemCallback) {


    /**
     * Compared with == against each bound item, so null hides every marker; notifyDataSetChanged
     * is needed because the selection is not part of the diffed list, so the differ would not
     * rebind rows for it.
     */
    var selectedItem: SegmentItem? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val inflater = LayoutInflater.from(context)

    var clickListener: OnItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SegmentViewHolder {
        return when (viewType) {
            1 -> {
                val v = inflater.inflate(R.layout.de_item_segment_item_add, parent, false)
                SegmentViewHolder(v, viewType)
            }
            else -> {
                val v = inflater.inflate(R.layout.de_item_segment_item, parent, false)
                SegmentViewHolder(v, viewType)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val segmentItem = getItem(position)
        // An item whose type equals ADD_ITEM's type gets view type 1, and any other item gets 0.
        return if (SegmentItem.ADD_ITEM.type == segmentItem.type) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: SegmentViewHolder, position: Int) {
        val item = getItem(position)
        val itemViewType = getItemViewType(position)
        // Add rows have no image or marker views, so only the click listener is set for them.
        if (itemViewType != 1) {
            val localFile = item?.localPath?.let { File(it) }
            if (localFile != null && localFile.exists()) {
                Glide.with(context)
                        .asDrawable()
                        .load(localFile)
                        .into(holder.segmentIv!!)
            } else {
                // Cancelling the Glide request and clearing the bitmap keep a recycled holder from
                // showing an earlier row's image or a late-finishing load.
                holder.segmentIv?.let { Glide.with(context).clear(it) }
                holder.segmentIv?.setImageBitmap(null)
            }

            holder.usingView?.visibility = if (selectedItem == item) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // The listener is read at click time, so a clickListener set later still takes effect, and
        // a null one drops the tap.
        holder.itemView.setOnClickListener {
            clickListener?.onClick(item, itemViewType)
        }
    }

    interface OnItemClickListener {
        fun onClick(item: SegmentItem, viewType: Int)
    }

    class SegmentViewHolder constructor(itemView: View, type: Int) : RecyclerView.ViewHolder(itemView) {
        var segmentIv: ImageView? = null
            private set
        var usingView: View? = null
            private set

        init {
            // For add rows both views stay null, which is why binding reaches them through safe
            // calls.
            if (type == 0) {
                segmentIv = itemView.findViewById(R.id.segmentIv)
                usingView = itemView.findViewById(R.id.isUsingView)
            }
        }
    }
}
