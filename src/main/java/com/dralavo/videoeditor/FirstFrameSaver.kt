/*
 * Function object that takes a video path and grabs the frame at time zero. It writes that frame
 * to outputFile as JPEG or PNG at quality 100, then returns outputFile.
 */
package com.dralavo.videoeditor

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import com.dralavo.commonutil.util.BitmapUtil

class FirstFrameSaver(
    private val isJpeg: Boolean,
    private val outputFile: String
) : (String) -> String {

    override fun invoke(videoPath: String): String {
        val media = MediaMetadataRetriever()
        try {
            //设置视频路径
            media.setDataSource(videoPath)
            //获取第一帧图像的bitmap对象
            val bitmap = media.getFrameAtTime(0L)
            if (isJpeg) {
                BitmapUtil.saveBitmap(bitmap, outputFile, 100, Bitmap.CompressFormat.JPEG)
            } else {
                BitmapUtil.saveBitmap(bitmap, outputFile, 100, Bitmap.CompressFormat.PNG)
            }
        } finally {
            // Release sits in finally, so the retriever is freed even when reading or saving
            // throws.
            media.release()
        }
        return outputFile
    }
}
