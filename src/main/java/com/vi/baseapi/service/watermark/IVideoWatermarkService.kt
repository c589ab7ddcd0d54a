package com.vi.baseapi.service.watermark

import java.io.File

/**
 * Makes copies of an exported video with the watermark burnt in, and exports to other formats.
 */
interface IVideoWatermarkService {

    interface ExportListener {
        fun onProgress(progress: Int)
        fun onSuccess(file: File)
        fun onError(e: Throwable)
    }

    fun init(original: File?, marked: File?, srcDurationMs: Int)

    fun cancel()

    fun getExportingFile(): File?

    fun getOriginalVideoFile(): File?

    fun getMarkedVideoFile(): File?

    fun getInsMarkedVideoFile(): File?

    fun exportInsMarkedVideo(biugoId: String)

    fun exportMarkedVideo(biugoId: String)

    fun copy2DCIM(videoFile: File)

    fun exportByOutputInfo(outputExtension: String?, videoPath: String, exportListener: ExportListener?)

    fun addListener(exportListener: ExportListener?)

    fun removeListener(exportListener: ExportListener?)

    fun setNeedSaveDCIM(needSaveDCIM: Boolean)
}
