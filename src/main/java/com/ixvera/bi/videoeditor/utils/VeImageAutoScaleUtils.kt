/*
 * Scales an image read from a content URI and writes it to a file, optionally composing it onto a
 * canvas of a requested size in one of several fill modes. scaleImage first reads only the image
 * bounds. It copies small images byte for byte when no target size is given; otherwise it decodes
 * through Glide with width capped at 1500. When a target size is set, it draws a background chosen
 * by the fill mode into a "cover" rectangle and the image into a "contain" or face-shifted
 * rectangle, then saves in a format picked from the output extension. FILL_FACE asks the Venus
 * detector from VideoEditorServices for faces to shift the cover rectangle toward the largest one.
 * Failures are logged, not rethrown.
 */
package com.ixvera.bi.videoeditor.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bralevex.Venus
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices as VeServices
import logging.Logger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.text.endsWith
import tv.athena.util.RuntimeInfo

class VeImageAutoScaleUtils {
    /**
     * Chosen from a string by toFillMode. Fit modes draw the whole image inside the target over a
     * black or white base; FILL_BLUR, FILL_FACE and FILL_CENTER draw to cover it, or over a
     * cropped copy of the image.
     */
    enum class FILL_MODE {
        /**
         * 上下填充黑色
         */
        FIT_CENTER,
        /**
         * Like FIT_CENTER but the image is pushed to the top edge of the target.
         */
        FIT_TOP,
        /**
         * Like FIT_CENTER but the image is pushed to the bottom edge of the target.
         */
        FIT_BOTTOM,
        /**
         * 上下填充白色
         */
        FIT_CENTER_WHITE,
        FIT_TOP_WHITE,
        FIT_BOTTOM_WHITE,
        /**
         * In scaleImage this mode draws the image covering the whole target over a black base.
         */
        FILL_BLUR,
        FILL_CENTER,
        /**
         * Covers the target like FILL_BLUR, but shifted so the largest detected face sits as close
         * to the centre as the cover area allows.
         */
        FILL_FACE
    }

    companion object {
        /**
         * 纯色位图, 作为填充的底图
         */
        private fun createSolidBitmap(color: Int, width: Int, height: Int): Bitmap {
            // The base has the same size as the decoded image, so it scales into the cover
            // rectangle exactly like the image would.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(color)
            return bitmap
        }

        /**
         * 居中裁剪, 使宽高比落在 [minRatio, maxRatio] 之内
         */
        private fun cropBitmap(src: Bitmap, minRatio: Float, maxRatio: Float): Bitmap {
            // Example: 1000x2000 gives ratio 0.5, below minRatio 1, so height becomes 1000 and the
            // crop starts at y 500, giving 1000x1000. A 3000x200 image (ratio 15 > 10) keeps width
            // 2000 starting at x 500. In range, src itself is returned, not a copy.
            val ratio = src.width.toFloat() / src.height
            return when {
                ratio < minRatio -> {
                    val height = (src.width / minRatio).toInt()
                    Bitmap.createBitmap(src, 0, (src.height - height) / 2, src.width, height)
                }
                ratio > maxRatio -> {
                    val width = (src.height * maxRatio).toInt()
                    Bitmap.createBitmap(src, (src.width - width) / 2, 0, width, src.height)
                }
                else -> src
            }
        }

        /**
         * 找出面积最大的人脸矩形。
         */
        private fun findLargestFaceRect(srcWidth: Int, srcHeight: Int, faceItemArr: Array<Venus.VN_FaceFrameData>): Rect {
            // Starts as an empty Rect with area 0, so the first valid face always replaces it;
            // with no valid faces the empty Rect is returned and callers treat zero width or
            // height as "no face".
            val faceRect = Rect()
            faceItemArr.forEach {
                // Face coordinates are multiplied by image width and height, so they are read as
                // fractions of the image; entries without exactly four values are ignored.
                if (it.faceRect != null && it.faceRect.size == 4) {
                    val x1 = it.faceRect[0] * srcWidth
                    val y1 = it.faceRect[1] * srcHeight
                    val x2 = it.faceRect[2] * srcWidth
                    val y2 = it.faceRect[3] * srcHeight
                    // Strict comparison keeps the earlier face when two have equal area.
                    if ((x2 - x1) * (y2 - y1) > faceRect.width() * faceRect.height()) {
                        faceRect.set(x1.toInt(), y1.toInt(), x2.toInt(), y2.toInt())
                    }
                }
            }

            return faceRect
        }

        /**
         * 保证人脸在居中的位置
         */
        private fun centerOnFace(srcBitmap: Bitmap, expectedArea: Rect): Rect {
            // The detector runs on the decoded source bitmap, so face coordinates are in source
            // pixels until rescaled below.
            val venus = VeServices.getInstance().venus
            val venusResult = venus.getLandmarks(srcBitmap)
            // Any other result type, or no faces, leaves the cover rectangle unchanged.
            if (venusResult is Venus.VN_FaceFrameDataArr) {
                if (venusResult.faceCount == 0) {
                    return expectedArea
                }

                val faceRect = findLargestFaceRect(srcBitmap.width, srcBitmap.height, venusResult.faceItemArr)
                if (faceRect.width() == 0 || faceRect.height() == 0) {
                    return  expectedArea
                }

                // Only the width ratio is used, which maps source pixels into target space because
                // expectedArea keeps the source aspect ratio.
                val scale = expectedArea.width() * 1.0f / srcBitmap.width
                faceRect.set((faceRect.left * scale).toInt(), (faceRect.top * scale).toInt(),
                    (faceRect.right * scale).toInt(), (faceRect.bottom * scale).toInt())

                // The scaled face rect is relative to expectedArea's corner, so its offset is
                // added to compare with the target centre.
                val faceCenterX = faceRect.centerX() + expectedArea.left
                val faceCenterY = faceRect.centerY() + expectedArea.top
                val imageCenterX = expectedArea.centerX()
                val imageCenterY = expectedArea.centerY()
                var dx = imageCenterX - faceCenterX
                var dy = imageCenterY - faceCenterY
                // The shift is limited to |left| so the rectangle still covers the canvas edge.
                // Example: target 720 wide, area -200..920 (centre 360), face centre -100 gives dx
                // 460, clamped to 200, so the area becomes 0..1120.
                if (dx > 0 && Math.abs(dx) > Math.abs(expectedArea.left)) {
                    dx = Math.abs(expectedArea.left)
                } else if (dx < 0 && Math.abs(dx) > Math.abs(expectedArea.left)) {
                    dx = -Math.abs(expectedArea.left)
                }
                if (dy > 0 && Math.abs(dy) > Math.abs(expectedArea.top)) {
                    dy = Math.abs(expectedArea.top)
                } else if (dy < 0 && Math.abs(dy) > Math.abs(expectedArea.top)) {
                    dy = -Math.abs(expectedArea.top)
                }
                // Reuses faceRect as the result; it keeps expectedArea's size and only moves it.
                faceRect.set(expectedArea.left + dx, expectedArea.top + dy, expectedArea.right + dx, expectedArea.bottom + dy)
                return faceRect
            }
            return expectedArea
        }

        /**
         * Matched by case-sensitive suffix, so "JPG" or an unknown extension gives null and the
         * caller falls back to PNG.
         */
        private fun getCompressFormat(contentType: String): Bitmap.CompressFormat? {
            if (contentType.isEmpty()) {
                return null
            }
            return when {
                contentType.endsWith("png") -> Bitmap.CompressFormat.PNG
                contentType.endsWith("jpg") || contentType.endsWith("jpeg") -> Bitmap.CompressFormat.JPEG
                contentType.endsWith("webp") -> Bitmap.CompressFormat.WEBP
                else -> null
            }
        }

        /**
         * Matching is exact and case-sensitive; any unrecognised string becomes FILL_CENTER.
         */
        @JvmStatic
        fun toFillMode(s: String): FILL_MODE {
            return when(s) {
                "fitCenter" -> FILL_MODE.FIT_CENTER
                "fitTop" -> FILL_MODE.FIT_TOP
                "fitBottom" -> FILL_MODE.FIT_BOTTOM
                "fitCenterWhite" -> FILL_MODE.FIT_CENTER_WHITE
                "fitTopWhite" -> FILL_MODE.FIT_TOP_WHITE
                "fitBottomWhite" -> FILL_MODE.FIT_BOTTOM_WHITE
                "fillBlur" -> FILL_MODE.FILL_BLUR
                "fillCenter" -> FILL_MODE.FILL_CENTER
                "fillFace" -> FILL_MODE.FILL_FACE
                else -> FILL_MODE.FILL_CENTER
            }
        }

        @JvmStatic
        @Throws(Exception::class)
        fun scaleImage(inputUri: Uri, outputFile: File, destWidth: Float, destHeight: Float, fillMode: FILL_MODE) {
            var srcInputStream: BufferedInputStream? = null
            var destOutputStream: BufferedOutputStream? = null
            var targetInputStream: InputStream? = null
            try {
                val context = RuntimeInfo.sAppContext
                // The !! throws if the resolver returns null; that exception is caught below and
                // only logged.
                srcInputStream = BufferedInputStream(context.contentResolver.openInputStream(inputUri)!!)
                val op = BitmapFactory.Options()
                // Bounds-only decoding reads dimensions without pixel memory; the stream is
                // consumed by it, which is why it is closed here and the URI is reopened later.
                op.inJustDecodeBounds = true
                BitmapFactory.decodeStream(srcInputStream, null, op)
                srcInputStream.close()
                var width = op.outWidth
                var height = op.outHeight
                // 小图且未指定目标尺寸时直接复制原文件
                if (width < 1500 && height < 1500 && destWidth == 0f && destHeight == 0f) {
                    targetInputStream = context.contentResolver.openInputStream(inputUri)
                    destOutputStream = BufferedOutputStream(FileOutputStream(outputFile))
                    FileUtils2.copy(targetInputStream, destOutputStream)
                } else {
                    // Only width is capped, keeping the aspect ratio: 3000x2000 becomes 1500x1000,
                    // while 1000x4000 stays as is.
                    if (width > 1500) {
                        height = (height / (width / 1500f)).toInt()
                        width = 1500
                    }
                    // get() blocks the calling thread until Glide finishes decoding; caches are
                    // bypassed so each call decodes fresh.
                    var bitmap = Glide.with(context).asBitmap().format(DecodeFormat.PREFER_ARGB_8888)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .load(inputUri).submit(width, height).get()
                    if (destWidth > 0 && destHeight > 0) {
                        val outBitmap = when (fillMode) {
                            FILL_MODE.FIT_CENTER,
                            FILL_MODE.FIT_TOP,
                            FILL_MODE.FIT_BOTTOM -> createSolidBitmap(Color.BLACK, bitmap.width, bitmap.height)
                            FILL_MODE.FIT_CENTER_WHITE,
                            FILL_MODE.FIT_TOP_WHITE,
                            FILL_MODE.FIT_BOTTOM_WHITE -> createSolidBitmap(Color.WHITE, bitmap.width, bitmap.height)
                            FILL_MODE.FILL_BLUR,
                            FILL_MODE.FILL_FACE -> createSolidBitmap(Color.BLACK, bitmap.width, bitmap.height)
                            // FILL_CENTER uses the image itself, centre-cropped to a ratio between
                            // 1 and 10, as the background.
                            FILL_MODE.FILL_CENTER -> cropBitmap(bitmap, 1f, 10f)
                        }

                        // Cover rectangle: scaled so outBitmap fills the whole target, centred
                        // with negative offsets on the overflowing side. Example: 1500x1000 into
                        // 720x1280 gives scale 1.28, width 1920, left -600, so Rect(-600, 0, 1320,
                        // 1280).
                        val fitDstRect = if (outBitmap!!.width >= outBitmap.height) {
                            val scale = destHeight / outBitmap.height
                            var tmpWidth = outBitmap.width * scale
                            val expectedHeight: Float
                            // When height-based scaling leaves the width short, it grows to the
                            // target width instead. Example: 1000x1000 into 1280x720 gives 720, so
                            // height becomes 1280 and top -280.
                            if (tmpWidth < destWidth) {
                                expectedHeight = destHeight * destWidth / tmpWidth
                                tmpWidth = destWidth
                            } else {
                                expectedHeight = destHeight
                            }
                            val left = ((destWidth - tmpWidth) / 2f).toInt()
                            val top = ((destHeight - expectedHeight) / 2f).toInt()
                            Rect(left, top, tmpWidth.toInt() + left, expectedHeight.toInt() + top)
                        } else {
                            val scale = destWidth / outBitmap.width
                            var tmpHeight = outBitmap.height * scale
                            val expectedWidth: Float
                            if (tmpHeight < destHeight) {
                                expectedWidth = destWidth * destHeight / tmpHeight
                                tmpHeight = destHeight
                            } else {
                                expectedWidth = destWidth
                            }
                            val left = ((destWidth - expectedWidth) / 2f).toInt()
                            val top = ((destHeight - tmpHeight) / 2f).toInt()
                            Rect(left, top, expectedWidth.toInt() + left, tmpHeight.toInt() + top)
                        }
                        // Contain rectangle: the largest centred rect with outBitmap's shape
                        // inside the target. Example: 1500x1000 into 720x1280 gives scale 0.48,
                        // height 480, top 400, so Rect(0, 400, 720, 880). Only FILL_CENTER's
                        // cropped outBitmap can differ in shape from bitmap.
                        val fillDstRect = if (outBitmap.width >= outBitmap.height) {
                            val scale = destWidth / outBitmap.width
                            var tmpHeight = outBitmap.height * scale
                            val expectedWidth: Float
                            if (tmpHeight > destHeight) {
                                expectedWidth = destWidth * destHeight / tmpHeight
                                tmpHeight = destHeight
                            } else {
                                expectedWidth = destWidth
                            }
                            val left = ((destWidth - expectedWidth) / 2f).toInt()
                            val top = ((destHeight - tmpHeight) / 2f).toInt()
                            Rect(left, top, expectedWidth.toInt() + left, tmpHeight.toInt() + top)
                        } else {
                            val scale = destHeight / outBitmap.height
                            var tmpWidth = outBitmap.width * scale
                            val expectedHeight: Float
                            if (tmpWidth > destWidth) {
                                expectedHeight = destHeight * destWidth / tmpWidth
                                tmpWidth = destWidth
                            } else {
                                expectedHeight = destHeight
                            }
                            val left = ((destWidth - tmpWidth) / 2f).toInt()
                            val top = ((destHeight - expectedHeight) / 2f).toInt()
                            Rect(left, top, tmpWidth.toInt() + left, expectedHeight.toInt() + top)
                        }
                        // Parts of the cover rectangle outside this bitmap are clipped by the
                        // canvas.
                        val outputBitmap = Bitmap.createBitmap(destWidth.toInt(), destHeight.toInt(), Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(outputBitmap)
                        // The background goes down first so the image drawn next lies on top of
                        // it.
                        canvas.drawBitmap(outBitmap, null, fitDstRect, null)

                        when (fillMode) {
                            FILL_MODE.FIT_CENTER,
                            FILL_MODE.FIT_CENTER_WHITE -> canvas.drawBitmap(bitmap, null, fillDstRect, null)
                            FILL_MODE.FIT_BOTTOM,
                            FILL_MODE.FIT_BOTTOM_WHITE -> {
                                // Moves the contain rect down by its top margin, so its bottom
                                // meets the canvas bottom: Rect(0, 400, 720, 880) becomes Rect(0,
                                // 800, 720, 1280).
                                canvas.drawBitmap(bitmap, null, Rect(fillDstRect.left, fillDstRect.top * 2,
                                    fillDstRect.right, fillDstRect.top + fillDstRect.bottom), null)
                            }
                            FILL_MODE.FIT_TOP,
                            FILL_MODE.FIT_TOP_WHITE -> {
                                // The contain rect's height, used to place the image flush with
                                // the top: here Rect(0, 0, 720, 480).
                                val offsetY = fillDstRect.bottom - fillDstRect.top
                                canvas.drawBitmap(bitmap, null, Rect(fillDstRect.left, 0,
                                    fillDstRect.right, offsetY), null)
                            }
                            FILL_MODE.FILL_BLUR -> canvas.drawBitmap(bitmap, null, fitDstRect, null)
                            FILL_MODE.FILL_FACE -> {
                                canvas.drawBitmap(bitmap, null,
                                    centerOnFace(bitmap, fitDstRect), null)
                            }
                            FILL_MODE.FILL_CENTER -> canvas.drawBitmap(bitmap, null, fillDstRect, null)
                        }
                        // From here on the composite, not the decoded image, is what gets saved
                        // and handed to the pool.
                        bitmap = outputBitmap
                    }
                    // extension has no dot; PNG is also used when the file has no extension.
                    // Quality 98 affects lossy formats only.
                    val compressFormat = getCompressFormat(outputFile.extension)
                            ?: Bitmap.CompressFormat.PNG
                    FileUtils2.saveBitmap(bitmap, outputFile.absolutePath, compressFormat, 98)
                    try {
                        if (bitmap != null && !bitmap.isRecycled) {
                            // The bitmap goes to Glide's pool for reuse, so it must not be touched
                            // after this point; pooling errors are logged and skipped.
                            Glide.get(RuntimeInfo.sAppContext).bitmapPool.put(bitmap)
                        }
                    } catch (t: Throwable) {
                        Logger.errorWithThrowable("ImageAutoScaleUtil", "Recycle Bitmap Error Skip %s", t)
                    }
                }
            } catch (e: Exception) {
                // Any failure, including a missing stream or a failed decode, ends here; callers
                // get no exception and the output file may be absent or incomplete.
                Logger.errorWithThrowable("ImageAutoScaleUtil", "scaleImage failed.", e)
            } finally {
                // Each stream is closed quietly whether or not it was opened; srcInputStream was
                // already closed after the bounds pass.
                FileUtils2.closeQuietly(srcInputStream)
                FileUtils2.closeQuietly(targetInputStream)
                FileUtils2.closeQuietly(destOutputStream)
            }
        }
    }
}
