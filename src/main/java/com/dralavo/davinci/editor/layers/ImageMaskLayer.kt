/*
 * Reuses the background drawing for a mask bitmap. It draws at half alpha (127) while the linked
 * selection is an image, text or segment layer, and returns to full opacity on touch up.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.view.MotionEvent

/**
 * 图片追加遮罩图层
 */
class ImageMaskLayer(context: Context, mBitmap: Bitmap?, viewWidth: Int, viewHeight: Int) : ImageBgLayer(context, mBitmap, viewWidth, viewHeight) {

    private var isAbove = false

    override fun onLinked(layer: BaseLayer?) {
        isAbove = layer is ImageLayer || layer is TextLayer || layer is SegmentLayer
        getPaint().alpha = if (this.isAbove) 127 else 255
    }

    override fun onTouchDown(event: MotionEvent) {
        getPaint().alpha = if (this.isAbove) 127 else 255
    }

    override fun onTouchUp(event: MotionEvent) {
        getPaint().alpha = 255
    }

}
