/*
 * Describes one photo or video item, passes it between Android components as a Parcelable, and
 * checks video length against an auto-sync limit and an overall limit. Parceling writes and reads
 * the fields in one fixed order. Equality and hash code depend only on path, so sets and maps
 * treat two entries with the same path as one item whatever their other fields.
 */
package com.ixvera.ailove.xfixed.comment.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class MediaInfo(
    val id: Int,
    val uri: Uri?,
    val path: String?,
    val name: String?,
    val size: Long,
    val duration: Long,
    val isPhoto: Boolean,
    val dateAdd: Long = 0,
    val width: Int = 0, // 视频/图片宽度
    val height: Int = 0, // 视频/图片高度
    val mimeType: String? = null,
    val dateTaken: Long = 0, // 拍摄时间
    val dateModify: Long = 0  // 修改时间
) : Parcelable {
    /**
     * Named CREATOR so Kotlin emits the static CREATOR field that Android's Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<MediaInfo> {
        // 最大视频时长限制（毫秒），约20min（1200秒=20分钟）
        const val MAX_VIDEO_DURATION = 1201_000L
        const val MAX_MANUAL_SYNC_VIDEO_DURATION = 20 * 60
        const val MAX_AUTO_SYNC_VIDEO_DURATION = 3 * 60

        /**
         * Used by isVideoDurationOverAutoSync; with 181_000, a video of exactly 180_000 is still
         * within the limit.
         */
        const val MAX_AUTO_SYNC_DURATION = 181_000L

        override fun createFromParcel(parcel: Parcel): MediaInfo = MediaInfo(parcel)
        override fun newArray(size: Int): Array<MediaInfo?> = arrayOfNulls(size)
    }

    /**
     * Computed once from constructor values, e.g. id 42 with isPhoto false gives "42_0"; as a body
     * property it is left out of equals, hashCode and copy's parameters.
     */
    var keyId = "${id}_${if (isPhoto) 1 else 0}"

    // 从 Parcel 反序列化构造
    constructor(parcel: Parcel) : this(
        id = parcel.readInt(),
        uri = parcel.readParcelable(Uri::class.java.classLoader),
        path = parcel.readString(),
        name = parcel.readString(),
        size = parcel.readLong(),
        duration = parcel.readLong(),
        isPhoto = parcel.readByte() != 0.toByte(),
        dateAdd = parcel.readLong(),
        width = parcel.readInt(),
        height = parcel.readInt(),
        mimeType = parcel.readString(),
        dateTaken = parcel.readLong(),
        dateModify = parcel.readLong()
    )

    /**
     * The write order must match the Parcel constructor's read order exactly; changing one without
     * the other shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeParcelable(uri, flags)
        parcel.writeString(path)
        parcel.writeString(name)
        parcel.writeLong(size)
        parcel.writeLong(duration) // 使用 writeLong 对应 Kotlin Long
        parcel.writeByte(if (isPhoto) 1.toByte() else 0.toByte()) // 用 writeByte 存 Boolean
        parcel.writeLong(dateAdd)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(mimeType)
        parcel.writeLong(dateTaken)
        parcel.writeLong(dateModify)
    }

    override fun describeContents(): Int = 0

    // 按 path 判断相等，hashCode 与之保持一致
    override fun equals(other: Any?): Boolean =
        other is MediaInfo && other.path == this.path

    /**
     * A null path hashes to 0, and any two items with null path are equal.
     */
    override fun hashCode(): Int {
        return path?.hashCode() ?: 0
    }

    /**
     * Photos never count as over either limit, whatever their duration.
     */
    fun isVideoDurationOverAutoSync(): Boolean = !isPhoto && duration > MAX_AUTO_SYNC_DURATION
    fun isVideoDurationTooLong(): Boolean = !isPhoto && duration > MAX_VIDEO_DURATION

    override fun toString(): String {
        return "MediaInfo(id=$id, path='$path', name='$name', duration=$duration, isPhoto=$isPhoto)"
    }

}
