/*
 * Gson-bound menu entry holding an icon string, a name and an integer type, each read from its
 * JSON key.
 */
package com.dralavo.musicstore.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class MusicMenu {

    @SerializedName("icon")
    var sIcon: String? = null
    @SerializedName("name")
    var sName: String? = null
    @SerializedName("type")
    var iType: Int = 0


}
