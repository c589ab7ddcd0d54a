/*
 * Gson-bound reply holding a status code, a message, a list of Music items and a nextId value.
 */
package com.dralavo.musicstore.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class MusicListRsp {

    @SerializedName("code")
    var code: Int = 0
    @SerializedName("nextId")
    var lNextId: Long = 0
    @SerializedName("msg")
    var sMsg: String? = null
    @SerializedName("music")
    var vMusic: ArrayList<Music>? = null


}
