package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CategoryItem : Serializable {

    @SerializedName("cate_id")
    var cateId: String? = null

    @SerializedName("cate_name")
    var cateName: String? = null
}
