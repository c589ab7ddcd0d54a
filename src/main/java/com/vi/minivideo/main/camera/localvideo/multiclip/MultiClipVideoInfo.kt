/*
 * Holds one source video and the settings of its clip: output path and size, start and end,
 * rotation, progress and flags. Only srcPath and videoLength are written to a parcel, so every
 * other field returns to its default after a parcel round trip. Equality and hashing rest on id
 * alone, replacing the data-class versions.
 */
package com.vi.minivideo.main.camera.localvideo.multiclip

import android.os.Parcel
import android.os.Parcelable
import com.vi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo

data class MultiClipVideoInfo(
        val srcPath: String,             //原视频路径
        val videoLength: Long            //时长
) : Parcelable {
    var destPath = ""

    /**
     * The output size defaults to 540 by 960, a portrait frame, until it is set.
     */
    var destWidth = 540

    var destHeight = 960

    var clipStart = 0L

    var clipEnd = 0L

    var rotate = 0f

    var clipProgress = 0f

    var clipSuccess = false

    var id = 0

    var isTranscode = false

    var clipVideoInfo = ClipVideoInfo()

    var scrollX = 0

    constructor(source: Parcel) : this(
            source.readString(),
            source.readLong()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(srcPath)
        dest.writeLong(videoLength)
    }

    override fun describeContents(): Int = 0

    /**
     * Two infos with the same id are equal even when their paths differ. Since id starts at 0, all
     * unassigned infos match, so set ids before using infos in sets or as map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MultiClipVideoInfo) return false
        return this === other || this.id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultiClipVideoInfo> {
            override fun createFromParcel(parcel: Parcel): MultiClipVideoInfo {
                return MultiClipVideoInfo(parcel)
            }

            override fun newArray(size: Int): Array<MultiClipVideoInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun toString(): String {
        return "MultiClipVideoInfo(srcPath='$srcPath', videoLength=$videoLength, destPath='$destPath', destWidth=$destWidth, destHeight=$destHeight, clipStart=$clipStart, clipEnd=$clipEnd, rotate=$rotate, clipProgress=$clipProgress, clipSuccess=$clipSuccess, id=$id, isTranscode=$isTranscode, clipVideoInfo=$clipVideoInfo, scrollX=$scrollX)"
    }


}
