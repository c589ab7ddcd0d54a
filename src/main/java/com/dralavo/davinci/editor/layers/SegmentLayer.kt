/*
 * Image layer for a cut-out bitmap. It keeps its own bitmap field and records the cut-out file
 * path in extras, so copies carry the path too.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import com.dralavo.davinci.util.getScreenHeight
import com.dralavo.davinci.util.getScreenWidth

class SegmentLayer(context: Context) : ImageLayer(context) {

    /**
     * 抠图出来的Bitmap对象
     */
    private var segmentBitmap: Bitmap? = null

    var segmentPath: String?
        get() = extras.getString("key_segment_img_path")
        set(value) = extras.putString("key_segment_img_path", value)

    override var bitmap: Bitmap?
        set(value) {
            value?.run {
                // Fits the image inside two thirds of the screen in both directions, enlarging or
                // shrinking it. For example, 1080×1920 allows 720×1280, so a 1440×1000 bitmap gets
                // min(0.5, 1.28) = 0.5.
                val maxWidth = getScreenWidth(context) * 2 / 3f
                val maxHeight = getScreenHeight(context) * 2 / 3f
                scale = Math.min(maxWidth / this.width, maxHeight / this.height)
            }
            // ImageLayer draws and hit-tests through the bitmap property, so it uses this field
            // while ImageLayer's own field stays null.
            segmentBitmap = value
        }
        get() = segmentBitmap

    override fun copy(): ImageLayer {
        return SegmentLayer(context).apply {
            bitmap = this@SegmentLayer.bitmap
            scale = this@SegmentLayer.scale
            flipped = this@SegmentLayer.flipped
            rotation = this@SegmentLayer.rotation
            scaleX = this@SegmentLayer.scaleX + 5 * density
            scaleY = this@SegmentLayer.scaleY + 5 * density
            operateListener = this@SegmentLayer.operateListener
            this.segmentPath = this@SegmentLayer.segmentPath
        }
    }
}
