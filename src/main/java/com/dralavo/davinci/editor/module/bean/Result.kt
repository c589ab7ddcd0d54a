package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Envelope of every davinci API reply: a code of 0 or more is success.
 */
class Result<T> : Serializable {

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: T? = null
}
