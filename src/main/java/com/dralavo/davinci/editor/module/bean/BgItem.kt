/*
 * Background entry read from JSON by Gson and Serializable; its type field doubles as the view
 * type for a multi-item RecyclerView adapter.
 */
package com.dralavo.davinci.editor.module.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BgItem : Serializable, MultiItemEntity {

    @SerializedName("title")
    var title: String? = null

    @SerializedName("cover_url")
    var coverUrl: String? = null

    @SerializedName("bg_url")
    var bgUrl: String? = null

    @SerializedName("mask_url")
    var maskUrl: String? = null

    /**
     * No SerializedName here, so Gson matches localUrl by its field name; type defaults to 0.
     */
    var localUrl: String? = null

    @SerializedName("id")
    var id: String? = null

    var type: Int = 0

    override fun getItemType(): Int {
        return type
    }
}
