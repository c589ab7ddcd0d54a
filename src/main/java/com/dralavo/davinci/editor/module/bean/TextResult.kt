package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TextResult : Serializable {

    @SerializedName("total_page_count")
    var totalPageCount: Int = 0

    @SerializedName("list")
    var list: ArrayList<TextItem>? = null
}
