/*
 * Copies the media for each camera entry of an InputOpenCameraComponent to that entry's output
 * path under the input resource directory, then advances the chain with proceed. doHandle pairs
 * camera entries with the component's video paths by index. For each entry it either builds a PNG
 * from a JPEG by dropping near-white pixels or does a straight file copy. converter and
 * mainHandler are shared with GifConvertListener, which releases the converter and then proceeds
 * or reports on the main thread.
 */
package com.ixvera.bi.videoeditor.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.dralavo.commonutil.util.MediaTypeUtil
import com.ixvera.bi.videoeditor.R
import com.ixvera.bi.videoeditor.VideoEditException
import com.ixvera.bi.videoeditor.bean.VideoEditOptions
import com.ixvera.bi.videoeditor.pojo.InputBean
import com.ixvera.bi.videoeditor.util.FFmpegHelper
import com.ixvera.bi.videoeditor.utils.FileUtils2
import logging.Logger
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class InputOpenCameraHandler(private val context: Context, private val inputResourcePath: String) : InputHandleStep<InputOpenCameraComponent>() {

    /**
     * GifConvertListener reads lastCommand from this helper, then releases it and sets it to null
     * after each run.
     */
    internal var converter: FFmpegHelper? = null
    /**
     * Bound to the main looper; GifConvertListener posts its callbacks through it.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 复制视频
     * @param inputComponent
     * @param listener
     * @param bean
     * @param video
     * @param dstFile
     */
    private fun copyVideoFile(inputComponent: InputOpenCameraComponent, listener: OnHandleListener, bean: InputBean, video: File, dstFile: File): Boolean {
        // Returns true on success. On failure it reports onError itself and returns false, so the
        // caller only has to stop. The suffix separates the cases: (1) file not found, (2) other
        // I/O error, (3) anything else. FileNotFoundException must be caught before IOException
        // because it is a subclass of it.
        try {
            // 复制
            FileUtils2.copyFile(video, dstFile)
            return true
        } catch (e: FileNotFoundException) {
            listener!!.onError(inputComponent, VideoEditException(context.getString(R.string.video_editor_copy_video_fail) + "(1)", e))
        } catch (e: IOException) {
            listener!!.onError(inputComponent, VideoEditException(context.getString(R.string.video_editor_copy_video_fail) + "(2)", e))
        } catch (e: Exception) {
            listener!!.onError(inputComponent, VideoEditException(context.getString(R.string.video_editor_copy_video_fail) + "(3)", e))
        }
        return false
    }

    /**
     * 判断是否是jpg转png的复制操作
     */
    private fun isJpgToPngCopy(video: File, dstFile: File): Boolean {
        // Example: a.JPG to b.Png gives true. a.jpeg, or a name with no dot after its first
        // character, gives false.
        val origFileExt = getFileExtension(video.getAbsolutePath())
        if (origFileExt.equals("jpg", ignoreCase = true)) {
            val dstFileExt = getFileExtension(dstFile.getAbsolutePath())
            if (dstFileExt.equals("png", ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * dst: png
     */
    private fun convertJpegToPng(video: File, dstFile: File) {
        //原始图片
        val bitOpt = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeFile(video.getAbsolutePath(), bitOpt)
        // If the source cannot be decoded, the method falls back to a plain copy, so the output
        // then holds the original bytes.
        if (bitmap == null) {
            FileUtils2.copyFile(video, dstFile)
            return
        }

        //处理后的图片
        var dstBitmap = Bitmap.createBitmap(bitmap!!.getWidth(), bitmap!!.getHeight(), Bitmap.Config.ARGB_8888)

        // Every pixel is visited with getPixel and setPixel. Pixels whose red, green and blue all
        // exceed 240 are not copied and keep the new bitmap's initial value, which the inline
        // comment calls fully transparent. For example, (241, 250, 255) is dropped, but (240, 250,
        // 255) is kept.
        for (col in 0 until dstBitmap!!.getWidth()) {
            for (row in 0 until dstBitmap!!.getHeight()) {
                val color = bitmap.getPixel(col, row)
                val r = Color.red(color)
                val g = Color.green(color)
                val b = Color.blue(color)
                if (r > 240 && g > 240 && b > 240) {
                    continue//全透明
                } else {
                    dstBitmap!!.setPixel(col, row, color)
                }
            }
        }
        //输出

        var stream: OutputStream? = null
        // If writing the PNG throws, a plain copy takes its place. If that copy also fails, its
        // exception is rethrown for doHandle to report; otherwise the first error is only logged.
        try {
            stream = FileOutputStream(dstFile)
            dstBitmap!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
        } catch (e: Exception) {
            try {
                FileUtils2.copyFile(video, dstFile)
            } catch (ex: Exception) {
                Logger.errorWithThrowable("InputOpenCameraHandler", "jpg2Png fail", e)
                throw ex
            }

            Logger.errorWithThrowable("InputOpenCameraHandler", "jpg2Png fail", e)
        } finally {
            stream?.close()
        }


    }

    /**
     * 获取文件扩展名
     */
    fun getFileExtension(fileName: String): String? {
        // Example: clip.final.MP4 gives MP4. Both .png and noext give null because the dot must
        // come after index 0.
        val indexOfLastDot = fileName.lastIndexOf(".")
        return if (indexOfLastDot > 0) {
            fileName.substring(indexOfLastDot + 1)
        } else null
    }

    override fun doHandle(inputComponent: InputOpenCameraComponent, listener: OnHandleListener) {

        val bean = inputComponent.inputBean
        val videoPaths = inputComponent.getVideoPaths()

        if (videoPaths.isEmpty()) {
            proceed(inputComponent, listener)
            return
        }
        // A null multiCameraInfo skips the loop entirely, and the step proceeds.
        val cameraInfos = inputComponent!!.inputBean.multiCameraInfo
        // Camera entries and videoPaths are matched by index. The first entry that fails reports
        // onError and ends the step; proceed runs once, after every entry is copied.
        cameraInfos?.forEachIndexed({ index, cameraInfo ->
            val outputPathTmp = VideoEditOptions.getResAbsolutePath(inputResourcePath, cameraInfo.outputPath)
            val dstFile = File(outputPathTmp)
            // The destination is prepared before the video path is checked, so prepareFile also
            // runs on the output paths of skipped entries.
            MediaTypeUtil.prepareFile(dstFile)
            val videoPath = videoPaths.getOrNull(index)
            if (videoPath == null || videoPath == "") {
                return@forEachIndexed
            }
            val video = File(videoPath!!)
            //jpg转png是一条复制命令
            //条件：expectExt = >png ,origExt = >jpg ,且needAlpha = true
            if (isJpgToPngCopy(video, dstFile) && cameraInfo.needAlpha) {
                try {
                    convertJpegToPng(video, dstFile)
                } catch (e: Exception) {
                    listener.onError(inputComponent, VideoEditException(context.getString(R.string.video_editor_copy_video_fail), e))
                    return
                }
            } else if (!copyVideoFile(inputComponent, listener, bean, video, dstFile)) {
                return
            }
        })
        proceed(inputComponent, listener)
    }

}
