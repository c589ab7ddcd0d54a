/*
 * Diff rules for SegmentAdapter: items with the same type count as the same row, and equals
 * decides whether that row's contents changed.
 */
@file:JvmName("SegmentAdapterKt")

package com.dralavo.davinci.editor.segment

import androidx.recyclerview.widget.DiffUtil
import com.dralavo.davinci.entity.SegmentItem

val itemCallback = object : DiffUtil.ItemCallback<SegmentItem>() {
    override fun areItemsTheSame(oldItem: SegmentItem, newItem: SegmentItem): Boolean {
        return oldItem.type == newItem.type
    }

    override fun areContentsTheSame(oldItem: SegmentItem, newItem: SegmentItem): Boolean {
        return oldItem == newItem
    }
}
