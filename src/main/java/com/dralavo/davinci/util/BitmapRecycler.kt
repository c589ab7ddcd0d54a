package com.dralavo.davinci.util

import android.graphics.Bitmap

object BitmapRecycler {

    /**
     * Frees the pixels of a bitmap that is no longer drawn; null or recycled ones are skipped.
     */
    @JvmStatic
    fun recycle(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}
