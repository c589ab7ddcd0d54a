/*
 * Holds video encoding settings that Gson fills from JSON by the serialized names. CRF values
 * default to 18 and software-encoder bit rates default to 2500, for the common, local and high
 * H264 cases.
 */
package com.dralavo.videoeditor;

import com.google.gson.annotations.SerializedName;

public class EncodeConfig {

    @SerializedName("crfCommon")
    public int crfCommon = 18;

    @SerializedName("crfForLocal")
    public int crfForLocal = 18;

    @SerializedName("crfForHighH264")
    public int crfForHighH264 = 18;

    @SerializedName("softEncBitRateCommon")
    public int softEncBitRateCommon = 2500;

    @SerializedName("softEncBitRateForLocal")
    public int softEncBitRateForLocal = 2500;

    @SerializedName("softEncBitRateForHighH264")
    public int softEncBitRateForHighH264 = 2500;
}
