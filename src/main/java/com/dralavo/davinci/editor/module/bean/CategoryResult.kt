package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CategoryResult : Serializable {

    @SerializedName("bg_category")
    var bgCategory: ArrayList<CategoryItem>? = null

    @SerializedName("sticker_category")
    var stickerCategory: ArrayList<CategoryItem>? = null

    @SerializedName("text_category")
    var textCategory: ArrayList<CategoryItem>? = null
}
