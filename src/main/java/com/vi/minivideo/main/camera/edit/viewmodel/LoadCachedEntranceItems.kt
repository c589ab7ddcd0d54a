/*
 * Reads every cached EntranceItem from DataCenter and, when any exist, appends them to the given
 * list sorted ascending by order, so orders 3, 1, 2 arrive as 1, 2, 3; an empty cache leaves the
 * list unchanged.
 */
package com.vi.minivideo.main.camera.edit.viewmodel

import com.vi.basesdk.data.DataCenter
import com.vi.minivideo.main.camera.edit.model.EntranceItem
import com.yy.mobile.util.FP

/**
 * 将缓存的入口按钮按顺序加入列表
 */
internal object LoadCachedEntranceItems : (ArrayList<EntranceItem>) -> Unit {
    override fun invoke(list: ArrayList<EntranceItem>) {
        val ueds = DataCenter.getInstance().getAllCached(
            EntranceItem::class.java, true
        )
        if (!FP.empty(ueds)) {
            val sortedUedList = ArrayList(ueds!!.values)
            sortedUedList.sortWith { item1, item2 ->
                item1.order - item2.order
            }
            list.addAll(sortedUedList)
        }
    }
}
