/*
 * Grabs a video's first frame and writes it as an image file, handing back the file path through a
 * Flowable. saveFirstFrame builds a timestamped path under external storage and delegates to
 * saveFirstFrameToLocal, which decodes on the io scheduler and delivers on the main thread.
 */
package com.vi.minivideo.expose.watermark

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import com.dralavo.commonutil.util.BitmapUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File

class VideoFrameHelper {

    /**
     * 保存视频第一帧数据 返回 第一帧图片存储路径数据
     */
    fun saveFirstFrame(type: String, inputPath: String): Flowable<String> {
        var isJpg = false
        // The format follows the type string here, e.g. "image/jpeg" gives a .jpg path; anything
        // else falls back to PNG.
        if (type.contains("jpg") || type.contains("jpeg")) {
            isJpg = true
        }
        var output =
                Environment.getExternalStorageDirectory().toString() + "/biugo/.output/record/temp_image_" + System.currentTimeMillis()
        output += if (isJpg) {
            ".jpg"
        } else {
            ".png"
        }

        return saveFirstFrameToLocal(type, inputPath, output)
    }

    /**
     * 保存视频第一帧数据
     */
    fun saveFirstFrameToLocal(type: String, inputPath: String, output: String): Flowable<String> {
        var isJpg = false
        // The format is decided from the output path alone, so a directory name containing jpg
        // also selects JPEG.
        if (output.contains("jpg") || output.contains("jpeg")) {
            isJpg = true
        }
        //准备目录
        val file = File(output)
        // This runs at call time on the caller's thread, before any subscription.
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }

        return Flowable.just(inputPath).map<String> { inputFile ->
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(inputFile)
                val bitmap = retriever.getFrameAtTime(0)
                if (isJpg) {
                    BitmapUtil.saveBitmap(bitmap, output, 100, Bitmap.CompressFormat.JPEG)
                } else {
                    BitmapUtil.saveBitmap(bitmap, output, 100, Bitmap.CompressFormat.PNG)
                }
                output
            } finally {
                // The retriever is released even when decoding or saving throws, and that error
                // then reaches the subscriber.
                retriever.release()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    }
}
