/*
 * Holds export encoding settings as CRF and bitrate pairs for the common, high-quality H.264 and
 * local export cases, mapped by Gson.
 */
package com.vi.minivideo.expose;

import com.google.gson.annotations.SerializedName;

public class ExportConfig {
    /**
     * 公共配置
     */
    @SerializedName(value = "crfCommon")
    public int commonCrf = 18;
    /**
     * Gson reads this under the serialized name, not the field name; the field initializer applies
     * when that key is absent from the JSON.
     */
    @SerializedName(value = "softEncBitRateCommon")
    public int commonBitRate = 2500;

    /**
     * 高画质配置
     */
    @SerializedName(value = "crfForHighH264")
    public int highH264Crf = 18;
    @SerializedName(value = "softEncBitRateForHighH264")
    public int highH264BitRate = 2500;

    /**
     * 本地导出配置
     */
    @SerializedName(value = "crfForLocal")
    public int localCrf = 18;
    @SerializedName(value = "softEncBitRateForLocal")
    public int localBitRate = 2500;

}
