package tv.athena.util.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Image file probing and cropping.
 */
object ImageUtils {

    /** The width and height of the image file, {0, 0} when it is none. */
    @JvmStatic
    fun getSize(path: String?): IntArray {
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)
        return intArrayOf(maxOf(opts.outWidth, 0), maxOf(opts.outHeight, 0))
    }

    @JvmStatic
    fun isImage(path: String?): Boolean = getSize(path)[0] > 0

    /** The largest centred part of the image with the aspect ratio ratioW:ratioH. */
    @JvmStatic
    fun cropBitmap(image: Bitmap, ratioW: Float, ratioH: Float): Bitmap {
        val w = image.width
        val h = image.height
        var cropW = w
        var cropH = (w * ratioH / ratioW).toInt()
        if (cropH > h) {
            cropH = h
            cropW = (h * ratioW / ratioH).toInt()
        }
        return Bitmap.createBitmap(image, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH)
    }
}
