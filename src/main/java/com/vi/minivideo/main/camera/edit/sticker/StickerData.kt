/*
 * Converts placed stickers to and from a JSON list for storage. serializeStickers writes each
 * sticker's file paths, its 3x3 transform, its sampleSize and any text data. parseStickers reads
 * such a list back into drawables with the same transform. Only TextStickerData survives a round
 * trip; any other data reloads as the sticker's first file.
 */
package com.vi.minivideo.main.camera.edit.sticker

import android.graphics.Matrix
import androidx.annotation.Keep
import com.google.gson.reflect.TypeToken
import com.vi.minivideo.main.camera.edit.stickerdata.TextStickerData
import com.vi.minivideo.util.GsonUtil
import logging.Logger
import java.io.File

@Keep
data class StickerData(
    val bitmaps: List<String>,
    val matrix: FloatArray,
    val interval: Int,
    val extra: TextStickerData?
) {

    companion object {

        fun parseStickers(stickerJson: String?): List<StickerDrawable<Any>> {
            val stickers: MutableList<StickerDrawable<Any>> = mutableListOf()
            // Null or empty input gives an empty list without touching Gson.
            if (stickerJson == null || stickerJson.isEmpty()) return stickers

            try {
                val stickerData: ArrayList<StickerData> =
                    GsonUtil.fromJsonType(stickerJson, StickerListType().type) as ArrayList<StickerData>

                // A failure part way through leaves the stickers already built in the returned
                // list.
                for (data in stickerData) {
                    val fileList = ArrayList<File>(data.bitmaps.size)
                    for (s in data.bitmaps) {
                        fileList.add(File(s))
                    }

                    // One file gives a static sticker. Several files use the frame constructor
                    // with the stored interval. An empty bitmap list with no extra makes
                    // fileList[0] throw, which ends parsing.
                    val sticker = if (fileList.size == 1) {
                        StickerDrawable<Any>(fileList[0], data.extra ?: fileList[0])
                    } else {
                        StickerDrawable<Any>(fileList, data.interval, data.extra ?: fileList[0], 2)
                    }
                    val matrix = Matrix()
                    // The nine values are row-major, as android.graphics.Matrix expects.
                    matrix.setValues(data.matrix)

                    sticker.setMatrix(matrix)

                    stickers.add(sticker)
                }
            } catch (e: Throwable) {
                Logger.errorWithThrowable("StickerData", "pack Error---", e)
            }

            return stickers
        }

        fun serializeStickers(stickers: List<StickerDrawable<Any>>): String {
            val data = ArrayList<StickerData>(stickers.size)
            for (sticker in stickers) {
                val bitmaps = ArrayList<String>(sticker.files.size)
                for (file in sticker.files) {
                    bitmaps.add(file.absolutePath)
                }
                // 3x3 matrix values
                val matrix = FloatArray(9)
                sticker.getMatrix().getValues(matrix)

                val extra = when (sticker.data) {
                    is TextStickerData -> sticker.data as TextStickerData
                    else -> null
                }
                // The sticker's sampleSize is stored as interval, which parseStickers passes back
                // to the frame constructor.
                data.add(StickerData(bitmaps, matrix, sticker.sampleSize, extra))
            }
            return GsonUtil.toJson(data)
        }

        /**
         * The TypeToken subclass keeps the generic element type, so Gson builds StickerData
         * objects instead of maps.
         */
        class StickerListType : TypeToken<ArrayList<StickerData>>()
    }
}
