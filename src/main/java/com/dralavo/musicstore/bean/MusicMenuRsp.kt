/*
 * Gson-bound reply holding a status code, a message and a list of MusicMenu entries under the menu
 * key.
 */
package com.dralavo.musicstore.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class MusicMenuRsp {

    @SerializedName("code")
    var code: Int = 0
    @SerializedName("msg")
    var sMsg: String? = null
    @SerializedName("menu")
    var vMenu: ArrayList<MusicMenu>? = null


}
