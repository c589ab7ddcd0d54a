/*
 * Decodes an image named by a Uri into a Bitmap that is downsampled to about a maximum size.
 * decodeSampled first does a bounds-only decode to read the source size, derives a sample size
 * from it, then decodes again with the same options. decodeFromUri picks the reader by Uri scheme
 * and returns null on failure.
 */
package com.ixvera.bi.videoeditor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.UnsupportedSchemeException
import android.net.Uri

object UriBitmapDecoder {

    // 计算子采样大小。这里比的是原始图片大小和最终生成的图片大小
    private fun computeSampleSize(
        options: BitmapFactory.Options,
        maxWidth: Int,
        maxHeight: Int
    ): Int {
        var inSampleSize = 1
        // 如果原始图片的宽、高, 超过 最大值，则对图片进行压缩
        for (i in 0 until Integer.MAX_VALUE) {
            if ((options.outWidth / inSampleSize <= maxWidth || options.outWidth / inSampleSize <= maxWidth * 1.4) &&
                (options.outHeight / inSampleSize <= maxHeight || options.outHeight / inSampleSize <= maxHeight * 1.4)
            ) {
                return inSampleSize
            }
            inSampleSize++
        }
        return inSampleSize
    }

    @JvmStatic
    fun decodeSampled(context: Context, uri: Uri, maxWidth: Int, maxHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        decodeFromUri(context, uri, options)
        // A zero limit on either side skips sampling.
        if (maxWidth != 0 && maxHeight != 0) {
            options.inSampleSize = computeSampleSize(options, maxWidth, maxHeight)
        }
        options.inJustDecodeBounds = false
        // Stops decodeResource from scaling resource images by screen density.
        options.inScaled = false
        var bmp: Bitmap? = null
        try {
            bmp = decodeFromUri(context, uri, options)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return bmp
    }

    private fun decodeFromUri(context: Context, uri: Uri, options: BitmapFactory.Options): Bitmap? {
        return when (uri.scheme) {
            "file" , "content" -> {
                try {
                    context.contentResolver.openInputStream(uri).use { inputStream ->
                        BitmapFactory.decodeStream(inputStream, null, options)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            "android.resource" -> {
                try {
                    // The path must be a numeric id of this package; any other form fails toInt
                    // and returns null.
                    var rId = uri.toString().removePrefix("android.resource://${context.packageName}/")
                    rId.toInt().let {
                        BitmapFactory.decodeResource(context.resources, it, options)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            else -> {
                // Any other scheme, including a missing one, is logged and gives null.
                val message = "读取图片信息失败，不支持的uri类型:  ${uri}"
                UnsupportedSchemeException(message).printStackTrace()
                null
            }
        }
    }

}
