package com.dralavo.davinci.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri

object BitmapUtils {

    /**
     * Decodes the image at [uri], sampled down by powers of two to no less than the given size.
     * Null when it cannot be read.
     */
    fun decodeSampledBitmap(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    /** Decodes the image sampled to about the screen size. */
    fun decodeToScreenSize(context: Context, uri: Uri): Bitmap? {
        return decodeSampledBitmap(context, uri, getScreenWidth(context), getScreenHeight(context))
    }

    /** Decodes the file at [path] sampled to about the screen size; null for a null path. */
    fun decodeFile(context: Context, path: String?): Bitmap? {
        path ?: return null
        return decodeToScreenSize(context, Uri.fromFile(java.io.File(path)))
    }

    /**
     * Turns a mask into an overlay in place: pixels whose strength (alpha, or brightness for an
     * opaque grey mask) is above [alphaThreshold] take [color], the others become transparent.
     */
    fun tintMask(mask: Bitmap, alphaThreshold: Int, color: Int) {
        val pixels = IntArray(mask.width * mask.height)
        mask.getPixels(pixels, 0, mask.width, 0, 0, mask.width, mask.height)
        for (i in pixels.indices) {
            val p = pixels[i]
            val strength = Math.min(Color.alpha(p), Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p))))
            pixels[i] = if (strength > alphaThreshold) color else Color.TRANSPARENT
        }
        mask.setPixels(pixels, 0, mask.width, 0, 0, mask.width, mask.height)
    }
}
