/*
 * Gson shape of the model catalogue, with one list of VenusModelBean for each category. The ten
 * JSON keys are the same strings as the VenusModelType constants, so a type name picks out its
 * list.
 */
package com.bralevex.vfly.bean

import com.google.gson.annotations.SerializedName

data class VenusModelData(
    @SerializedName("clothes")
    var clothes: MutableList<VenusModelBean>,

    @SerializedName("hair")
    var hair: MutableList<VenusModelBean>,

    @SerializedName("head")
    var head: MutableList<VenusModelBean>,

    @SerializedName("segment")
    var segment: MutableList<VenusModelBean>,

    @SerializedName("segmentVideo")
    var segmentVideo: MutableList<VenusModelBean>,

    @SerializedName("sky")
    var sky: MutableList<VenusModelBean>,

    @SerializedName("venus")
    var venus: MutableList<VenusModelBean>,

    @SerializedName("catDog")
    var catDog: MutableList<VenusModelBean>,

    @SerializedName("comic")
    var comic: MutableList<VenusModelBean>,

    @SerializedName("cartoon")
    var cartoon: MutableList<VenusModelBean>
) {
    /**
     * The catDog list prints as dogCat, so log output differs from its JSON key.
     */
    override fun toString(): String {
        return "VenusModelData(clothes=$clothes, hair=$hair, head=$head, segment=$segment, " +
            "segmentVideo=$segmentVideo, sky=$sky, venus=$venus, dogCat=$catDog, comic=$comic, cartoon=$cartoon)"
    }
}
