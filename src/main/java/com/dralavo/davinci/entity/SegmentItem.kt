package com.dralavo.davinci.entity

import android.os.Bundle
import java.util.UUID

/**
 * One picture of the cut-out list: its image, the mask made from it, the cut-out result and the
 * editing state of the mask view. Type 1 is the trailing "add" entry.
 */
class SegmentItem(var type: Int = 0) {

    /** Unique per item; names its mask file and its layer in the editor. */
    val tag: String = UUID.randomUUID().toString()

    var imagePath: String? = null

    /** The picture the mask is made from: the same file as [imagePath]. */
    val srcPath: String?
        get() = imagePath

    /** The picture shown in the list: the same file as [imagePath]. */
    val localPath: String?
        get() = imagePath

    var maskPath: String? = null

    var segmentPath: String? = null

    val editState = Bundle()

    companion object {
        @JvmField
        val ADD_ITEM = SegmentItem(1)

        val addItem: SegmentItem
            get() = ADD_ITEM
    }
}
