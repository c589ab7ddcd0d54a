/*
 * Holds one track as parsed by Gson, with each field bound to its JSON key by @SerializedName;
 * @Keep stops shrinking from removing or renaming it.
 */
package com.dralavo.musicstore.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Music {

    @SerializedName("duration")
    var iDuration: Int = 0
    @SerializedName("size")
    var iSize: Int = 0
    @SerializedName("id")
    var lId: Long = 0
    @SerializedName("name")
    var sName: String? = null
    @SerializedName("picUrl")
    var sPicUrl: String? = null
    @SerializedName("singer")
    var sSinger: String? = null
    /**
     * If the JSON leaves these keys out, the fields stay empty strings rather than null, though an
     * explicit JSON null still sets null.
     */
    @SerializedName("musicUrl")
    var sMusicUrl: String? = ""
    @SerializedName("md5")
    var sMD5: String? = ""
    @SerializedName("spectrum")
    var sSpectrum: String? = ""
    @SerializedName("spectrumMD5")
    var sSpectrumMD5: String? = ""
    @SerializedName("lyricUrl")
    var sLyricUrl: String? = ""


}
