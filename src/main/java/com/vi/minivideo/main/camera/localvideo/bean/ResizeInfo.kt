/*
 * Works out how a picture or video at a path should be scaled. On construction it reads the file's
 * stored size and rotation, swaps width and height when the rotation is 90 or 270, and derives an
 * output size from resizeQuality. Videos are measured with MediaMetadataRetriever, and pictures
 * with a bounds-only BitmapFactory decode plus the EXIF orientation tag. Only path, resizeQuality
 * and mediaType travel through a Parcel. Every derived field is recomputed from the file when the
 * object is rebuilt, so the file must still be readable on the receiving side.
 */
package com.vi.minivideo.main.camera.localvideo.bean

import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.os.Parcelable

import com.vi.musicphotoalbum.util.ImageExifUtils

import java.io.IOException

class ResizeInfo(
    val path: String,
    val resizeQuality: Long = 1L,
    val mediaType: Int //1 图片   2 视频
) : Parcelable {
    var exif: ImageExifUtils.ImageExif? = null
    var exifPath: String? = null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResizeInfo> = object : Parcelable.Creator<ResizeInfo> {
            override fun createFromParcel(source: Parcel): ResizeInfo {
                return ResizeInfo(source)
            }

            override fun newArray(size: Int): Array<ResizeInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads the three values in the same order that writeToParcel writes them, so changing one
     * side without the other mixes up the fields.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readLong(),
        source.readInt()

    )

    val originalWidth: Int
    val originalHeight: Int
    val realWidth: Int
    val realHeight: Int
    val duration: Long
    val degree: Int
    val isRotateWH: Boolean
    val outputWidth: Int
    val outputHeight: Int

    init {
        if (mediaType == 2) {
            val metaRetriever = MediaMetadataRetriever()
            try {
                metaRetriever.setDataSource(path)
                originalWidth = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                originalHeight = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
                degree = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    .toInt()
                duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
            } finally {
                // Releases the retriever whether or not reading the metadata succeeded.
                metaRetriever.release()
            }
        } else {
            val opts = BitmapFactory.Options()
            // Only the header is decoded, so outWidth and outHeight are filled without allocating
            // pixels.
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, opts)
            originalWidth = opts.outWidth
            originalHeight = opts.outHeight
            degree = getExifOrientation(path)
            duration = 0L
        }
        // For example, a 1920x1080 video tagged 90 degrees gives realWidth 1080 and realHeight
        // 1920.
        isRotateWH = degree == 90 || degree == 270
        if (isRotateWH) {
            realWidth = originalHeight
            realHeight = originalWidth
        } else {
            realWidth = originalWidth
            realHeight = originalHeight
        }
        // The shorter real side becomes 720, or 540 for quality 1, and the longer side is scaled
        // by the aspect ratio and truncated. With 1080x1920 at quality 2 that gives 720 wide and
        // 720*1920/1080 = 1280 high. A square source takes the portrait branch.
        if (resizeQuality == 2L) { // 高清画质
            // 短边竖高720
            if (realWidth > realHeight) { // 横向
                outputHeight = 720
                outputWidth = (720f * ((realWidth.toFloat()) / realHeight)).toInt()
            } else { // 纵向
                outputWidth = 720
                outputHeight = (720f * ((realHeight.toFloat()) / realWidth)).toInt()
            }
        } else if (resizeQuality == 1L) { // 中等画质

            if (realWidth > realHeight) { // 横向
                outputHeight = 540
                outputWidth = (540f * ((realWidth.toFloat()) / realHeight)).toInt()
            } else { // 纵向
                outputWidth = 540
                outputHeight = (540f * ((realHeight.toFloat()) / realWidth)).toInt()
            }
        } else { //原画
            // Any quality other than 1 or 2 keeps the rotation-corrected source size.
            outputWidth = realWidth
            outputHeight = realHeight
        }
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270. An unreadable file, a missing tag or any
     * other tag value, such as a mirrored orientation, yields 0.
     */
    private fun getExifOrientation(filepath: String): Int {
        val degree: Int
        val exif: ExifInterface
        try {
            exif = ExifInterface(filepath)
        } catch (ex: IOException) {
            return 0
        }

        val orientation =
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)
        if (orientation != -1) {
            // We only recognize a subset of orientation tag values.
            degree = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90

                ExifInterface.ORIENTATION_ROTATE_180 -> 180

                ExifInterface.ORIENTATION_ROTATE_270 -> 270

                else -> 0

            }

            return degree
        }
        return 0
    }

    override fun toString(): String {
        return "ResizeInfo(path='$path', resizeQuality=$resizeQuality, mediaType=$mediaType, originalWidth=$originalWidth, originalHeight=$originalHeight, realWidth=$realWidth, realHeight=$realHeight, duration=$duration, degree=$degree, isRotateWH=$isRotateWH, output_width=$outputWidth, output_height=$outputHeight)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeLong(resizeQuality)
        dest.writeInt(mediaType)
    }

    override fun describeContents(): Int {
        return 0
    }
}
