/*
 * Computes how an image is scaled and offset inside a view for each ImageView scale type.
 * computeMatrix is the only entry point. It clears earlier results with reset, picks one or two
 * scale factors and an alignment offset from the view and image sizes, and stores them in the
 * read-only properties. Callers read scaleX, scaleY, offsetX and offsetY only after calling
 * computeMatrix. Nothing is returned.
 */
package geometry

import android.widget.ImageView
import android.widget.ImageView.ScaleType

/**
 * ImageView变换矩阵计算帮助类
 */
class ImageScaler {
    /**
     * 图片大小与ImageView大小的缩放系数
     */
    var scaleX = 1f
        private set
    /**
     * Differs from scaleX only for FIT_XY; every other scale type sets both to the same factor.
     */
    var scaleY = 1f
        private set

    /**
     * 图片在ImageView中对齐导致的偏移量
     */
    var offsetX = 0f
        /**
         * Offsets are in view pixels. They are measured after scaling and can be negative when the
         * scaled image is larger than the view.
         */
        private set
    var offsetY = 0f
        private set

    // 为true时缩放系数由宽度比得到，否则由高度比得到
    private var scaledByHeight = false
    /**
     * Read-only view of scaledByHeight; it keeps that field's meaning as it stands.
     */
    val isScaledByHeight: Boolean
        get() = scaledByHeight

    /**
     * Keeps the uniform factor that was chosen, or for FIT_XY the larger of the two axis factors.
     */
    private var maxScale = 1f

    /**
     * Must run before each computation, because most branches set only some fields. For example,
     * CENTER_CROP sets just one offset, and the other must fall back to 0.
     */
    private fun reset() {
        offsetX = 0f
        offsetY = 0f
        maxScale = 1f
        scaleX = 1f
        scaleY = 1f
        scaledByHeight = false
    }

    /**
     * Results go into the properties rather than a return value. Inputs are view and image sizes
     * in the same units.
     */
    fun computeMatrix(
        viewWidth: Float, viewHeight: Float, imageWidth: Float, imageHeight: Float,
        scaleType: ImageView.ScaleType
    ) {
        // If any size is zero, the method returns before reset, so the previous results stay as
        // they were.
        val avoidDivideZero =
            viewWidth != 0f && viewHeight != 0f && imageWidth != 0f && imageHeight != 0f
        if (!avoidDivideZero) {
            return
        }
        reset()
        // Centring offsets for the unscaled image. For example, a view 100 wide with an image 60
        // wide gives dx = 20.
        val dx = (viewWidth - imageWidth) / 2f
        val dy = (viewHeight - imageHeight) / 2f
        // The image's width-to-height ratio is compared with the view's ratio to decide which axis
        // limits the scale.
        val widthRatio = imageWidth / imageHeight
        val viewRatio = viewWidth / viewHeight
        // Factor that makes the heights match; the next line gives the factor that makes the
        // widths match.
        val scaleXByHeight = viewHeight / imageHeight
        val scaleXByWidth = viewWidth / imageWidth
        when (scaleType) {
            // No scaling, only centring. An image larger than the view gets negative offsets.
            ScaleType.CENTER -> {
                offsetX = dx
                offsetY = dy
            }
            // Scales to cover the view. For a 100x100 view and a 200x100 image, widthRatio 2 > 1,
            // so scale = 1 and offsetX = (100 - 200) / 2 = -50, which crops the sides.
            ScaleType.CENTER_CROP -> {
                if (widthRatio > viewRatio) {
                    maxScale = scaleXByHeight
                    scaledByHeight = false
                    offsetX = (viewWidth - imageWidth * scaleXByHeight) / 2f
                    scaleX = scaleXByHeight
                    scaleY = scaleXByHeight
                } else {
                    maxScale = scaleXByWidth
                    scaledByHeight = true
                    offsetY = (viewHeight - imageHeight * scaleXByWidth) / 2f
                    scaleX = scaleXByWidth
                    scaleY = scaleXByWidth
                }
            }
            // Keeps the original size only when the image is strictly smaller on both axes.
            // Otherwise it fits exactly like FIT_CENTER.
            ScaleType.CENTER_INSIDE -> if (imageWidth < viewWidth && imageHeight < viewHeight) {
                offsetX = dx
                offsetY = dy
            } else if (widthRatio > viewRatio) {
                maxScale = scaleXByWidth
                scaledByHeight = true
                offsetY = (viewHeight - imageHeight * scaleXByWidth) / 2f
                scaleX = scaleXByWidth
                scaleY = scaleXByWidth
            } else {
                maxScale = scaleXByHeight
                scaledByHeight = false
                offsetX = (viewWidth - imageWidth * scaleXByHeight) / 2f
                scaleX = scaleXByHeight
                scaleY = scaleXByHeight
            }
            // Scales to fit inside the view and centres on the slack axis. For a 100x100 view and
            // a 400x200 image, scale = 0.25 and offsetY = (100 - 50) / 2 = 25.
            ScaleType.FIT_CENTER ->
                if (widthRatio > viewRatio) {
                    maxScale = scaleXByWidth
                    scaledByHeight = true
                    offsetY = (viewHeight - imageHeight * scaleXByWidth) / 2f
                    scaleX = scaleXByWidth
                    scaleY = scaleXByWidth
                } else {
                    maxScale = scaleXByHeight
                    scaledByHeight = false
                    offsetX = (viewWidth - imageWidth * scaleXByHeight) / 2f
                    scaleX = scaleXByHeight
                    scaleY = scaleXByHeight
                }
            // Same factors as FIT_CENTER, but both offsets stay 0, so the image sits at the
            // top-left.
            ScaleType.FIT_START ->
                if (widthRatio > viewRatio) {
                    maxScale = scaleXByWidth
                    scaledByHeight = true
                    scaleX = scaleXByWidth
                    scaleY = scaleXByWidth
                } else {
                    maxScale = scaleXByHeight
                    scaledByHeight = false
                    scaleX = scaleXByHeight
                    scaleY = scaleXByHeight
                }
            // Puts all the slack before the image. With the 100x100 view and 400x200 image,
            // offsetY = 100 - 50 = 50.
            ScaleType.FIT_END ->
                if (widthRatio > viewRatio) {
                    maxScale = scaleXByWidth
                    scaledByHeight = true
                    offsetY = viewHeight - imageHeight * scaleXByWidth
                    scaleX = scaleXByWidth
                    scaleY = scaleXByWidth
                } else {
                    maxScale = scaleXByHeight
                    scaledByHeight = false
                    offsetX = viewWidth - imageWidth * scaleXByHeight
                    scaleX = scaleXByHeight
                    scaleY = scaleXByHeight
                }
            // Each axis is stretched on its own, so the aspect ratio is not kept and no offset is
            // needed.
            ScaleType.FIT_XY -> {
                maxScale = Math.max(scaleXByWidth, scaleXByHeight)
                scaledByHeight = scaleXByWidth > scaleXByHeight
                scaleX = scaleXByWidth
                scaleY = scaleXByHeight
            }
            else -> {
                maxScale = scaleXByWidth
                scaledByHeight = true
                scaleX = scaleXByWidth
                scaleY = scaleXByWidth
            }
        }
    }
}
