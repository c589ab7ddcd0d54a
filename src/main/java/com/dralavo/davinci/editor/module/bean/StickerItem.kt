package com.dralavo.davinci.editor.module.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StickerItem : Serializable, MultiItemEntity {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("url")
    var url: String? = null

    /**
     * 0 network sticker, 1 local sticker.
     */
    var type: Int = 0

    override fun getItemType(): Int {
        return type
    }
}
