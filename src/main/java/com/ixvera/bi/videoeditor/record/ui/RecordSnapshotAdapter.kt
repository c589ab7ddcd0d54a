/*
 * Binds thumbnail paths of recorded segments into a list, loading each one with Glide and showing
 * a number for empty entries. setNewData sets the highlighted index to the count of non-empty
 * entries.
 */
package com.ixvera.bi.videoeditor.record.ui

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvera.bi.videoeditor.R

import java.util.ArrayList

/**
 * 展示本次录制的片段
 */
class RecordSnapshotAdapter: BaseQuickAdapter<String, BaseViewHolder> {

    var selectedPosition: Int = 0
        private set

    constructor(layoutResId: Int, data: MutableList<String>?) : super(layoutResId, data)
    constructor(data: MutableList<String>?) : this(R.layout.video_editor_item_effect_record, data)
    constructor() : this(R.layout.video_editor_item_effect_record, ArrayList())

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.getView<ImageView>(R.id.snapshot_img)?.apply {
            // The highlighted slot and the other slots get different drawables, used both while
            // loading and when loading fails.
            val placeholder = if (helper.layoutPosition == selectedPosition) {
                R.drawable.video_editor_img_record_seleted
            } else {
                R.drawable.video_editor_img_effect_record_unseleted
            }
            Glide.with(this).load(item).placeholder(placeholder).error(placeholder).into(this)
            if (item.equals("")) { // 空片段显示序号
                helper.setVisible(R.id.snapshot_index, true)
            } else {
                helper.setVisible(R.id.snapshot_index, false)
            }
        }
        // The label is 1-based: position 0 shows "1".
        helper.setText(R.id.snapshot_index, "${(helper.layoutPosition + 1)}")
    }

    override fun setNewData(list: MutableList<String>?) {
        selectedPosition = 0
        // Counting non-empty paths: ["a", "b", "", ""] gives 2, which highlights the third slot.
        list?.forEach {
            if (it != "") {
                selectedPosition++
            }
        }
        super.setNewData(list)
    }
}
