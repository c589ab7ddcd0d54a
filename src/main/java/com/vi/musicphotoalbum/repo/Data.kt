/*
 * Holds one page of material search results: the total item count, the number of pages, and this
 * page's items.
 */
package com.vi.musicphotoalbum.repo

import androidx.annotation.Keep

import com.vi.basesdk.pojo.MaterialItem

import java.util.ArrayList

@Keep
data class Data(
    val totalCount: Int,
    val totalPageCount: Int,
    val list: ArrayList<MaterialItem>
) {
    override fun toString(): String {
        return "Data(totalCount=$totalCount, totalPageCount=$totalPageCount, list=$list)"
    }
}
