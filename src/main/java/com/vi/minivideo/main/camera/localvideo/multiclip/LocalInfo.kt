/*
 * Describes one picked local photo or video, which can be passed on as a Parcelable. Only the five
 * constructor properties go through the parcel, so clipInfo and id come back as null and 0.
 */
package com.vi.minivideo.main.camera.localvideo.multiclip

import android.os.Parcel
import android.os.Parcelable
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class LocalInfo(
        val path: String,
        @field:LocalType val type: Int,
        var durationMs: Long = 0,
        var videoPath: String = path,
        var index: Int = 0
) : Parcelable {

    /**
     * Declared outside the primary constructor, so the generated equals, hashCode and copy ignore
     * it, as they ignore id.
     */
    var clipInfo: MultiClipVideoInfo? = null
    var id = 0

    companion object {
        const val TYPE_PHOTO = 1
        const val TYPE_VIDEO = 2

        @JvmField
        val CREATOR = object : Parcelable.Creator<LocalInfo> {
            override fun createFromParcel(parcel: Parcel) = LocalInfo(parcel)

            override fun newArray(size: Int) = arrayOfNulls<LocalInfo?>(size)
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class LocalType;

    /**
     * Reads in the same order that writeToParcel writes: path, type, duration, videoPath, index.
     * Changing one side alone shifts every later field.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt(), parcel.readLong(), parcel.readString(), parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(path)
        writeInt(type)
        writeLong(durationMs)
        writeString(videoPath)
        writeInt(index)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "LocalInfo(path='$path', type=$type, durationMs=$durationMs, id=$id, videoPath='$videoPath')"
    }
}
