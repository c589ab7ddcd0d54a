/*
 * Builds the editor's layer types from image files or plain parameters, decoding images through
 * BitmapUtils with a screen size cached in the companion. Image and segment layers receive the
 * bitmap through their bitmap setter, which also picks an initial scale. The background and mask
 * layers take the bitmap and view size as constructor arguments.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.net.Uri
import com.dralavo.davinci.util.BitmapUtils
import java.io.File

class LayerFactory {

    companion object factory {

        private var screenWidth = 0

        private var screenHeight = 0

        /**
         * 确保解码图片时能获取到屏幕的宽高
         */
        private fun ensureScreenSize(context: Context) {
            // Reads the display size on first use, or again while either value is still zero. Once
            // both are set they are kept for all later calls.
            if(screenWidth==0 || screenHeight==0) {
                screenWidth = context.resources.displayMetrics.widthPixels
                screenHeight = context.resources.displayMetrics.heightPixels
            }
        }

        @JvmStatic
        fun createStickerLayer(context: Context, path: String, viewWidth: Int, viewHeight: Int): ImageBgLayer {
            ensureScreenSize(context)
            // The cached screen size is passed to the decoder as its target dimensions.
            val bitmap = BitmapUtils.decodeSampledBitmap(context, Uri.fromFile(File(path)), screenWidth, screenHeight)
            return ImageBgLayer(context, bitmap, viewWidth, viewHeight)
        }


        @JvmStatic
        fun createBitmapLayer(context: Context, path: String, viewWidth: Int, viewHeight: Int)
                : ImageMaskLayer {
            ensureScreenSize(context)
            val bitmap = BitmapUtils.decodeSampledBitmap(context, Uri.fromFile(File(path)), screenWidth, screenHeight)
            return ImageMaskLayer(context, bitmap, viewWidth, viewHeight)
        }

        @JvmStatic
        fun createSegmentLayer(context: Context, imagePath: String): SegmentLayer {
            val layer = SegmentLayer(context)
            ensureScreenSize(context)
            layer.bitmap = BitmapUtils.decodeSampledBitmap(context, Uri.fromFile(File(imagePath)), screenWidth, screenHeight)
            return layer
        }

        @JvmStatic
        fun createImageLayer(context: Context, imagePath: String): ImageLayer {
            val layer = ImageLayer(context)
            ensureScreenSize(context)
            layer.bitmap = BitmapUtils.decodeSampledBitmap(context, Uri.fromFile(File(imagePath)), screenWidth, screenHeight)
            return layer
        }

        fun createTextLayer(context: Context, content: String, textColor: Int, bgColor: Int, x: Float, y: Float): TextLayer {
            val layer = TextLayer(context)
            layer.scaleX = x
            layer.scaleY = y
            layer.textColor = textColor
            layer.backgroundColor = bgColor
            layer.updateText(content)
            return layer
        }

        /**
         * 创建以图片大小为基准的图片图层
         */
        @JvmStatic
        fun createCanvasLayer(
            context: Context,
            originWidth: Int,
            originHeight: Int,
            viewWidth: Int,
            viewHeight: Int
        ): BitmapLayer {
            return BitmapLayer(context, originWidth, originHeight, viewWidth, viewHeight)
        }
    }
}
