package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StickerResult : Serializable {

    @SerializedName("total_count")
    var totalCount: Int = 0

    @SerializedName("total_page_count")
    var totalPageCount: Int = 0

    @SerializedName("list")
    var list: ArrayList<StickerItem>? = null
}
