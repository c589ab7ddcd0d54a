/*
 * Decodes drawable resources and local content or file URIs into downsampled RGB_565 bitmaps
 * bounded by the screen size, then hands them to the base image view. Both decode paths run twice:
 * a bounds-only pass fills the image size, calculateInSampleSize picks a whole-number sample
 * factor, and a second pass decodes pixels with that factor. setImageResource falls back to the
 * base view's own loading when the decode yields null. setImageURI passes its result, null
 * included, straight to setImageBitmap.
 */
package com.dralavo.davinci.widget

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.dralavo.davinci.util.DavinciLogger

open class FitSizeImageView : AppCompatImageView {
    private val logTag = "FitSizeImageView"

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Counts up from 1 until both the sampled width and the sampled height fit within 1.4 times
     * the limits. For a 4000x3000 image with 1080x1920 limits: factor 2 gives width 2000, above
     * 1512; factor 3 gives 1333 and 1000, so 3 is returned. If the bounds pass failed,
     * BitmapFactory leaves the sizes at -1 and factor 1 is returned.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, maxWidth: Int, maxHeight: Int): Int {
        // 为保证最终图片清晰度，我们严格要求，
        // 采样后的大小和最终大小允许偏差 40%
        var inSampleSize = 1
        repeat(Integer.MAX_VALUE) {
            if (options.outWidth / inSampleSize <= maxWidth || options.outWidth / inSampleSize <= maxWidth * 1.4) {
                if (options.outHeight / inSampleSize <= maxHeight || options.outHeight / inSampleSize <= maxHeight * 1.4) {
                    return inSampleSize
                }
            }

            inSampleSize++
        }

        return inSampleSize
    }

    private fun decodeResource(@DrawableRes resId: Int, maxWidth: Int, maxHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        // 只解码宽高
        BitmapFactory.decodeResource(resources, resId, options)
        // The factor needs outWidth and outHeight, so it can only be computed after the
        // bounds-only decode above.
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight)

        // Without clearing this flag the second decode would again fill only the bounds and return
        // no bitmap.
        options.inJustDecodeBounds = false
        // RGB_565 stores two bytes per pixel and drops alpha, halving memory against ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565

        var decodedBitmap: Bitmap? = null
        try {
            // Catching Throwable also turns an OutOfMemoryError during the full decode into a null
            // result.
            decodedBitmap = BitmapFactory.decodeResource(resources, resId, options)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return decodedBitmap
    }

    private fun decodeSampledUri(maybeUri: Uri?, maxWidth: Int, maxHeight: Int): Bitmap? {
        // A null URI returns null without touching any stream.
        if (null != maybeUri) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true

            // 只解码宽高
            decodeUri(maybeUri, options)
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight)
            options.inJustDecodeBounds = false
            options.inPreferredConfig = Bitmap.Config.RGB_565
            var decodedBitmap: Bitmap? = null
            try {
                // The stream from the bounds pass is already consumed and closed, so decodeUri
                // opens the URI a second time.
                decodedBitmap = decodeUri(maybeUri, options)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            return decodedBitmap
        }

        return null
    }

    /**
     * Create a bitmap from a local URI
     *
     * @param uri     Image URI
     * @param options BitmapFactory.decode* options. cannot be null
     * @return Bitmap
     */
    private fun decodeUri(uri: Uri, options: BitmapFactory.Options): Bitmap? {
        // Only content and file schemes are opened; android.resource and every other scheme is
        // logged and yields null.
        return when (uri.scheme) {
            ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_FILE -> {
                try {
                    context.contentResolver.openInputStream(uri).use {
                        // Returning from inside use closes the stream before the bitmap reaches
                        // the caller.
                        return BitmapFactory.decodeStream(it, null, options)
                    }
                } catch (e: Exception) {
                    DavinciLogger.instance.error(logTag, "Unable to open content: $uri ," + e.message)
                }
                null
            }
            ContentResolver.SCHEME_ANDROID_RESOURCE -> {
                DavinciLogger.instance.error(logTag, "不支持的Uri: $uri")
                null
            }
            else -> {
                DavinciLogger.instance.error(logTag, "不支持的Uri: $uri")
                null
            }
        }
    }

    /**
     * The limits are the screen size, not this view's size. A failed decode hands the resource to
     * the base view.
     */
    override fun setImageResource(@DrawableRes resId: Int) {
        var decodedBitmap: Bitmap? = null
        // The limits are the display size in pixels from the resources' display metrics.
        decodedBitmap = decodeResource(resId, resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        if (decodedBitmap == null) {
            super.setImageResource(resId)
        } else {
            super.setImageBitmap(decodedBitmap)
        }
    }

    override fun setImageURI(uri: Uri?) {
        var decodedBitmap: Bitmap? = null
        decodedBitmap = decodeSampledUri(uri, resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        super.setImageBitmap(decodedBitmap)
    }

}
