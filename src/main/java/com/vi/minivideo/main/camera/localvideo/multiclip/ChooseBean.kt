/*
 * Carries how many images and videos may be picked, ten of each unless the config JSON parsed by
 * MultiClipConfig supplies other counts.
 */
package com.vi.minivideo.main.camera.localvideo.multiclip

import android.os.Parcel
import android.os.Parcelable

class ChooseBean() : Parcelable {
    var image = 10
    var video = 10

    /**
     * Reads nothing from the parcel, matching writeToParcel, so an unparcelled copy always holds
     * the default counts.
     */
    constructor(parcel: Parcel) : this() {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChooseBean> {
            override fun createFromParcel(parcel: Parcel): ChooseBean {
                return ChooseBean(parcel)
            }

            override fun newArray(size: Int): Array<ChooseBean?> {
                return arrayOfNulls(size)
            }
        }
    }


}
