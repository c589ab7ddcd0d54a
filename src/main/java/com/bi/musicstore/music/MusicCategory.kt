/*
 * Parcelable holder for a category's id, name and icon URL. The Parcel constructor reads the
 * fields in the order writeToParcel writes them, and CREATOR rebuilds categories from parcels.
 */
package com.bi.musicstore.music

import android.os.Parcel
import android.os.Parcelable

/**
 * 音乐分类信息
 */
class MusicCategory(
    @JvmField
    var id: Int = 0,

    @JvmField
    var name: String? = null,

    @JvmField
    var iconUrl: String? = null
) : Parcelable {

    /**
     * Reads id, name and iconUrl in the same order writeToParcel writes them; reordering either
     * side mixes up the fields.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        iconUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(iconUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MusicCategory> {
        override fun createFromParcel(parcel: Parcel): MusicCategory {
            return MusicCategory(parcel)
        }

        override fun newArray(size: Int): Array<MusicCategory?> {
            return arrayOfNulls(size)
        }
    }
}
