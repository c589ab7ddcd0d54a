/*
 * Gson-bound reply holding a status code, a message and a list of Music items under the music key.
 */
package com.dralavo.musicstore.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SearchMusicRsp {

    @SerializedName("code")
    var code: Int = 0
    @SerializedName("msg")
    var sMsg: String? = null
    @SerializedName("music")
    var vMusic: ArrayList<Music>? = null


}
