/*
 * String keys naming each model category, spelled exactly as the JSON keys in VenusModelData.
 */
package com.bralevex.vfly.bean

@Retention(AnnotationRetention.SOURCE)
annotation class VenusModelType {
    companion object {
        const val SEGMENT = "segment"
        const val VENUS = "venus"
        const val CLOTHES = "clothes"
        const val SKY = "sky"
        const val HEAD = "head"
        const val HAIR = "hair"
        const val SEGMENT_VIDEO = "segmentVideo"
        const val CAT_DOG = "catDog"
        const val COMIC = "comic"
        const val CARTOON = "cartoon"

        /**
         * ALL lists all ten keys in one array, in an order that differs from VenusModelData's
         * field order.
         */
        val ALL = arrayOf(
            SEGMENT,
            VENUS,
            CLOTHES,
            SKY,
            HEAD,
            HAIR,
            SEGMENT_VIDEO,
            CAT_DOG,
            COMIC,
            CARTOON
        )
    }
}
