/*
 * Parcelable holder of a source image or video's original size, cropped size, duration, rotation
 * and output size. writeToParcel and the Parcel constructor write and read the fields in the same
 * fixed order, so adding a field means changing both in step. exif is not parcelled, so it is null
 * after unparcelling. path must be assigned before writing, because reading an unset lateinit
 * throws.
 */
package com.vi.musicphotoalbum.bean

import android.os.Parcel
import android.os.Parcelable
import com.vi.musicphotoalbum.util.ImageExifUtils
import tv.athena.util.readBool
import tv.athena.util.writeBool

class MsResizeInfo() : Parcelable {


    /** 原图或视频的路径 */
    lateinit var path: String

    /** 原图或视频的初始宽度 */
    var originalWidth = 0
    /** 原图或视频的初始高度  */
    var originalHeight = 0

    /** 原图或视频的裁剪后 实时宽度 */
    var realWidth = 0
    /** 原图或视频的裁剪后 实时高度  */
    var realHeight = 0


    /** 原图或视频的时长 */
    var duration: Long = 0
    /** 原图或视频的旋转角度 */
    var degree: Int = 0
    /** 原图或视频 在旋转过后 是否应该 交换 宽高 */
    var isRotateWH: Boolean = false


    /** 输出宽高 */
    var outputWidth = 0
    /**
     * Together with outputWidth, this is the target output size; 0 until assigned.
     */
    var outputHeight = 0

    // 图片的 EXIF 信息
    var exif: ImageExifUtils.ImageExif? = null

    /**
     * Reads must follow writeToParcel's order exactly. A null path in the parcel throws here.
     */
    constructor(parcel: Parcel) : this() {
        path = parcel.readString()!!
        originalWidth = parcel.readInt()
        originalHeight = parcel.readInt()
        realWidth = parcel.readInt()
        realHeight = parcel.readInt()
        duration = parcel.readLong()
        degree = parcel.readInt()
        isRotateWH = parcel.readBool()
        outputWidth = parcel.readInt()
        outputHeight = parcel.readInt()
    }

    constructor(path: String) : this() {
        this.path = path
    }



    /**
     * Writes fields in the order the Parcel constructor reads them; exif is left out.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(path)
        dest.writeInt(originalWidth)
        dest.writeInt(originalHeight)
        dest.writeInt(realWidth)
        dest.writeInt(realHeight)
        dest.writeLong(duration)
        dest.writeInt(degree)
        dest.writeBool(isRotateWH)
        dest.writeInt(outputWidth)
        dest.writeInt(outputHeight)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field that Android's Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<MsResizeInfo> {
        override fun createFromParcel(parcel: Parcel): MsResizeInfo {
            return MsResizeInfo(parcel)
        }

        override fun newArray(size: Int): Array<MsResizeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
