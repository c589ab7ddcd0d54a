/*
 * Produces watermarked copies of a recorded video and reports the outcome to registered listeners.
 * init derives the output paths, and exportMarkedVideo or exportInsMarkedVideo then either reports
 * an output that already has content or starts one export. startExport builds a LocalVideoExport
 * that writes to a "tmp_" sibling file, applies the watermark and blur effects on an IO thread,
 * and starts the task on the main thread; the task's listener then renames the temp file into
 * place. A new export is refused while exportingFile is set, and the encoder state saved at start
 * is restored on end, error or cancel. exportByOutputInfo separately turns a finished video into a
 * single frame image or a GIF for one caller-supplied listener.
 */
package com.vi.minivideo.expose.watermark

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.dralavo.commonutil.util.MediaTypeUtil
import com.alrabex.api.process.IMediaListener
import com.alrabex.api.process.LocalVideoExport
import com.alrabex.api.process.VideoProcessor
import com.vi.baseapi.service.watermark.IVideoWatermarkService
import com.vi.minivideo.expose.ExportConfig
import com.vi.minivideo.util.WaterMaskHelper
import com.ixvera.bi.videoeditor.util.FFmpegHelper
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.http.DiskCache
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger
import tv.athena.annotation.ServiceRegister
import tv.athena.config.manager.AppConfig
import flags.FeatureFlags
import java.io.File
import java.io.IOException
import java.util.LinkedList

@Suppress("SimpleRedundantLet", "RedundantRunchain")
@ServiceRegister(serviceInterface = IVideoWatermarkService::class)
class VideoWatermarkService : IVideoWatermarkService {

    companion object {
        /**
         * Log tag shared by every message here, including those from the nested GifExportListener.
         */
        private const val KEY = "VideoWatermarkService"

        /**
         * Compared with FeatureFlags.state() when an export starts; only this value makes
         * restoreEncoderState call FeatureFlags.release().
         */
        private const val ENCODER_LOCKED = 1
    }

    /**
     * Set by init; when non-empty it is preferred over markedVideoFile as the source for the ins
     * export.
     */
    private var originalVideoFile: File? = null
    private var markedVideoFile: File? = null
    /**
     * For .mp4 or .m4a targets this is "ins_" plus the marked file's name in the same directory;
     * otherwise it is the same file as markedVideoFile.
     */
    private var insMarkedVideoFile: File? = null

    /**
     * The task this service currently owns; end, error and pipeline-failure paths clear it only if
     * it is still the same task instance.
     */
    private var localVideoExport: LocalVideoExport? = null
    /**
     * Passed to the official watermark; probeSourceVideo overwrites it from the media info when
     * that can be read.
     */
    private var srcDurationMs: Int = 0

    /**
     * 是否跳过视频的导出
     */
    private var skipExport: Boolean? = null

    /**
     * Last file copied into the gallery; copy2DCIM skips a new copy when its length equals this
     * file's length.
     */
    private var dcimFile: File? = null
    /**
     * Non-null while an export runs; startExport returns without doing anything while it is set.
     */
    private var exportingFile: File? = null

    /**
     * Acted on only in onEnd, and only when the finished target is markedVideoFile.
     */
    private var needSaveDCIM: Boolean = false  // 是否自动拷贝到DCIM

    /**
     * Holds ENCODER_LOCKED only between saveEncoderState and restoreEncoderState; -1 after a
     * restore, so a second restore does nothing.
     */
    private var previousEncoderState: Int = 0

    private val listeners = LinkedList<IVideoWatermarkService.ExportListener>()

    /**
     * 初始化视频文件的数据及导出地址构建
     *
     * @param original 原始视频，没有打过水印的视频才是这个视频
     * @param marked 需要导出的目标视频文件，如果这个视频文件将来会导出一个自定义的视频，那么目标视频文件应当不存在
     * @param srcDurationMs 源视频视频的时长，用来优化设置的，故可以传 0
     */
    override fun init(original: File?, marked: File?, srcDurationMs: Int) {
        // Returns early only when both files are null or empty; an empty original with a non-empty
        // marked file still proceeds. An early return leaves the earlier paths in place.
        if (original == null || original.length() == 0L) {
            if (marked == null || marked.length() == 0L) {
                Logger.log(KEY, "Video File Not Exists!")
                return
            }
        }

        this.originalVideoFile = original

        // 导出结果视频文件路径：视频原始存放路径
        this.markedVideoFile = marked ?: File(original!!.parentFile, "export_${original.name}")

        // Example: marked "/v/a.mp4" gives ins "/v/ins_a.mp4". Any other extension counts as a
        // non-video, and both outputs point at the original when it exists, so the export methods
        // report it directly.
        if (markedVideoFile!!.name.endsWith(".mp4") || markedVideoFile!!.name.endsWith(".m4a")) {
            insMarkedVideoFile = File(markedVideoFile!!.parentFile, "ins_${markedVideoFile!!.name}")
        } else {
            // 对于图片文件不需要处理
            if (original != null && original.exists()) markedVideoFile = original
            insMarkedVideoFile = markedVideoFile
            Logger.info(KEY, "File ${markedVideoFile} is Not Video Skip!")
        }

        this.srcDurationMs = srcDurationMs

        // Cleared so the next export probes the new source again.
        skipExport = null
        Logger.info(KEY, "Init File Path! OriginalVideo: ${originalVideoFile} \n MarkedVideoPath:${markedVideoFile?.name} \n InsMarkedVideo: ${insMarkedVideoFile?.name}")
    }

    /**
     * 判断[file] 这个视频文件的[skipExport]并读取时长，获取不到视频信息时结果为 true
     */
    private fun probeSourceVideo(file: File) {
        // Probing is skipped only when an earlier probe already set skipExport and srcDurationMs
        // is still not positive; right after init it always probes.
        if (skipExport != null && srcDurationMs <= 0) return

        val mediaInfo = VideoProcessor.getMediaInfo(file.absolutePath, false)
        // Width over height decides the flag: 720x1280 gives 0.5625, so true; 1080x1080 gives 1.0,
        // so false. Missing media info also gives true.
        if (mediaInfo != null && mediaInfo.width.toFloat() / mediaInfo.height > 0.8) {
            skipExport = false
            MLog.info(KEY, "Skip export video!")
        } else {
            skipExport = true
        }

        if (mediaInfo != null) {
            // Scaled by 1000 and truncated, e.g. a duration of 12.5 becomes 12500.
            this@VideoWatermarkService.srcDurationMs = (mediaInfo.duration * 1000).toInt()
            MLog.info(KEY, "Src video During ${srcDurationMs}")
        }
    }

    /**
     * 复制一个文件
     */
    private fun copyFileChecked(originalFile: File, targetFile: File) {
        // Throwing here lets copy2DCIM's error branch log the failure instead of copying nothing.
        if (!originalFile.exists()) throw IOException("File NOT exist! ${originalFile.absolutePath}")
        if (!targetFile.parentFile.exists()) targetFile.parentFile.mkdirs()

        MediaTypeUtil.copyFile(originalFile, targetFile)
    }

    /**
     * 创建导出任务，[waterMarkType] 为水印类型
     */
    private fun createExportTask(waterMarkType: Int, originalFile: File, targetFile: File): LocalVideoExport {
        val appContext = BasicConfig.getInstance().appContext
        val originalPath = originalFile.absolutePath

        // The encoder writes to the "tmp_" sibling; a leftover one from an earlier run is deleted
        // first.
        val exportPath = getTempExportFile(targetFile)
        if (exportPath.exists()) exportPath.delete()

        // Bit 2 (types 2 and 3) enables the flag only around the constructor, and the next line
        // turns it off again whatever the type.
        if (waterMarkType and 2 == 2) {
            FeatureFlags.setEnabled(true)
        }
        val task = LocalVideoExport(appContext, originalPath, exportPath.absolutePath, null)
        FeatureFlags.setEnabled(false)
        var exportCrf = 22
        var exportBitrate = 2500
        // Uses the "sdk_encode_param" remote config when present; otherwise the defaults of 22 and
        // 2500 stay.
        val exportConfig = AppConfig.getParsedConfig("sdk_encode_param", ExportConfig::class.java, ExportConfig())
        if (exportConfig != null) {
            exportCrf = exportConfig!!.highH264Crf
            exportBitrate = exportConfig!!.highH264BitRate
        }


        task.setCrf(exportCrf)
        // Bitrate is divided by 1000, e.g. 2500 becomes 2.5f.
        task.setBitRate(exportBitrate / 1000f)
        task.setMediaListener(object : IMediaListener {
            // Runs when encoding finishes. The encoder state is restored and the task released
            // before the rename, so the lock is freed even if the rename fails.
            override fun onEnd() {
                restoreEncoderState()

                task.stop()
                task.release()

                // 导出的文件改名
                val result = exportPath.renameTo(targetFile)
                MLog.info(KEY, "Export Video Success! Rename result: ${targetFile.toString()} ${result}")


                if (result) {
                    // Only the normal marked output is auto-copied to the gallery; the ins output
                    // never is.
                    if (needSaveDCIM && targetFile == markedVideoFile) {
                        copy2DCIM(targetFile)
                        Logger.info(KEY, "Auto Copy Video 2 DCIM")
                    }
                    postSuccessToMain(targetFile)
                } else {
                    // 回调错误
                    postErrorToMain(IllegalStateException(""))
                }
                // Identity check so a callback from a task that was cancelled and replaced does
                // not clear the newer task.
                if (localVideoExport === task) localVideoExport = null
                exportingFile = null
            }

            // Failure path: releases the task and deletes the partial temp file, so a later export
            // starts from scratch.
            override fun onError(errorType: Int, s: String) {
                MLog.warn(KEY, "export Video onError :  errorType $errorType s =$s")
                restoreEncoderState()

                task.stop()
                task.release()
                if (exportPath.exists()) exportPath.delete() // 清理文件
                if (localVideoExport === task) localVideoExport = null
                exportingFile = null
                postErrorToMain(IllegalStateException("export error $errorType $s"))
            }

            override fun onProgress(v: Float) {
                MLog.info(KEY, "export Video onProgress : $v")
                // Fraction to percent, e.g. 0.42 becomes 42.
                postProgressToMain((v * 100).toInt())
            }

            override fun onExtraInfo(type: Int, info: String?) {
            }

        });

        return task
    }

    /**
     *
     * 导出任务，导出信息
     *
     * @param waterMarkType 1 官方，水印，2 ins水印，3 都添加
     * @param biugoId 用户的id
     * @param originalFile 原始视频文件
     * @param targetFile 目标视频文件
     */
    private fun startExport(waterMarkType: Int, biugoId: String, originalFile: File, targetFile: File) {
        // A second request while one runs gets no callback at all; callers must rely on the
        // running export's events.
        if (exportingFile != null) return
        // 锁定加密锁
        saveEncoderState()
        // biugoId is only logged and passed to the official watermark.
        MLog.info(KEY, "Start Export @" + biugoId + " Video ${originalFile} -> ${targetFile}")
        // Set before the task is built, so a concurrent startExport is refused at once.
        exportingFile = targetFile
        val exportTask = createExportTask(waterMarkType, originalFile, targetFile)
        // Assigned right away, before the pipeline runs, so cancel can stop a task that has not
        // started yet.
        this.localVideoExport = exportTask
        
        // The steps below run in order on an IO thread: probe the source, add the official
        // watermark, add the blur. An exception in any step, such as copyEffectFile's
        // RuntimeException, goes to the error handler below.
        Observable.just(exportTask.effectFilter)
            .doOnNext {
                probeSourceVideo(originalFile)
            }
            .doOnNext {
                // 水印制作
                if (waterMarkType and 1 == 1) {
                    // Bit 1 (types 1 and 3); uses srcDurationMs as the probe just updated it.
                    WaterMaskHelper.getInstance().addOfficialWaterMask(it, BasicConfig.getInstance().appContext, biugoId, srcDurationMs.toDouble())
                }
            }
            .doOnNext {
                //高斯模糊
                if (waterMarkType and 2 == 2) {
                    // Type 3 sets both bits, so it gets the official watermark and this blur step;
                    // type 2 gets only the blur.
                    exportTask.setVideoScale(1f)
                    // Effect files live under the "effect" disk cache directory, in a
                    // "SodaInsBlurEffect" subfolder.
                    val effectDir = resolveEffectPath("SodaInsBlurEffect")

                    copyEffectFile(effectDir, "stackblur.zip")
                    // Applies the effect file unpacked from the stackblur.zip asset at full
                    // strength.
                    it.applyEffect(effectDir + "/effect0.ofeffect", 1.0f)
                }

            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // 启动视频制作任务
                if (localVideoExport !== exportTask) return@subscribe
                // Reached only if cancel has not cleared or replaced the task while the pipeline
                // ran.
                exportTask.start();
                // Sends 0% at once so listeners see the export begin before the encoder reports
                // progress.
                postProgressToMain(0)
            }, {
                // 错误发生需要恢复解码
                restoreEncoderState()
                // Cleans up only if this task is still current, so a newer export's state is left
                // alone.
                if (localVideoExport === exportTask) {
                    exportTask.release()
                    localVideoExport = null
                    exportingFile = null
                }
                // The error is reported even when the task was already replaced.
                postErrorToMain(it)
            })
    }

    /**
     * Example: "SodaInsBlurEffect" becomes "<effect cache dir>/SodaInsBlurEffect".
     */
    private fun resolveEffectPath(s: String) = getEffectCacheDir() + "/" + s


    /**
     * Creates the cache directory on first use, so later copies have a parent.
     */
    private fun getEffectCacheDir(): String {
        val dir = DiskCache.getCacheDir(BasicConfig.getInstance().appContext, "effect")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /**
     * Each poster reads the listener list on the main thread, where addListener and removeListener
     * also change it.
     */
    private fun postErrorToMain(nit: Throwable) {
        YYTaskExecutor.postToMainThread {
            for (listener in listeners) {
                listener.onError(nit)
            }
        }
    }

    private fun postProgressToMain(progress: Int) {
        YYTaskExecutor.postToMainThread {
            for (listener in listeners) {
                listener.onProgress(progress)
            }
        }
    }

    private fun postSuccessToMain(targetFile: File) {
        YYTaskExecutor.postToMainThread {
            for (listener in listeners) {
                listener.onSuccess(targetFile)
            }
        }
    }

    /**
     * 取消任务
     */
    override fun cancel() {
        // With no task this returns without other effects; listeners get no callback either way.
        localVideoExport?.let {
            it.stop()
            it.release()
        } ?: return

        localVideoExport = null
        // Cancelling also frees the encoder lock and allows a new export.
        restoreEncoderState()
        exportingFile = null
        Logger.info(KEY, "Cancel ")
    }

    override fun getExportingFile(): File? {
        return exportingFile
    }

    /**
     * Example: "/v/a.mp4" gives "/v/tmp_a.mp4"; the temp file stays in the target's directory so
     * onEnd can rename it.
     */
    private fun getTempExportFile(exportFile: File): File {
        return File(exportFile.parentFile, "tmp_${exportFile.name}")
    }

    /**
     * 原始视频文件（没有水印的）
     */
    override fun getOriginalVideoFile(): File? = originalVideoFile

    /**
     * 普通水印导出文件
     */
    override fun getMarkedVideoFile(): File? = markedVideoFile

    /**
     * ins的水印或者文件
     */
    override fun getInsMarkedVideoFile(): File? = insMarkedVideoFile

    /**
     * 导出。ins水印的视频，如果缓存存在则不导出，需要的时候自动触发导出
     *
     * @param biugoId 用户的id
     */
    override fun exportInsMarkedVideo(biugoId: String) {
        // A non-empty ins file is treated as already exported and reported as success.
        if (insMarkedVideoFile != null && insMarkedVideoFile!!.length() > 0L) {
            postSuccessToMain(insMarkedVideoFile!!)
            return
        }

        if (originalVideoFile != null && originalVideoFile!!.length() > 0L) {
            Logger.info(KEY, "ExportInsMarkedVideo From Original Video ${originalVideoFile!!.name}")
            // From the clean original both marks are needed, so type 3.
            startExport(3, biugoId, originalVideoFile!!, insMarkedVideoFile!!)
            return
        }

        if (markedVideoFile != null && markedVideoFile!!.length() > 0L) {
            Logger.info(KEY, "ExportInsMarkedVideo From Marked Video ${markedVideoFile!!.name}")
            // The marked file already carries the official mark, so only the blur (type 2) is
            // added.
            startExport(2, biugoId, markedVideoFile!!, insMarkedVideoFile!!)
            return
        }

        Logger.info(KEY, "ExportInsMarkedVideo Failed Original Video Not Exist")
        // Reached when neither source has content, e.g. after an early return from init.
        postErrorToMain(IllegalStateException("Original Video NOT Exist! $originalVideoFile"))
    }


    /**
     * 导出添加正常水印的视频
     *
     * @param biugoId 用户的id
     */
    override fun exportMarkedVideo(biugoId: String) {
        // A non-empty marked file counts as already exported; this covers the non-video case where
        // init pointed it at the original.
        if (markedVideoFile != null && markedVideoFile!!.length() > 0L) {
            postSuccessToMain(markedVideoFile!!)
            return
        }

        originalVideoFile?.let {
            if (it.length() == 0L) {
                postErrorToMain(IllegalStateException("Original Video NOT Exist! $originalVideoFile"))
            } else {
                // Type 1 adds only the official watermark.
                startExport(1, biugoId, it, markedVideoFile!!)
            }
        } ?: kotlin.run {
            postErrorToMain(IllegalStateException("Original Video NOT Exist! $originalVideoFile"))
        }
    }

    // 水印视频的拷贝，并且将视频添加到DICM
    override fun copy2DCIM(videoFile: File) {

        // Equal length is taken to mean the same video was already copied.
        if (dcimFile != null && dcimFile!!.length() == videoFile.length()) {
            Logger.info(KEY, "DICM File is Same , Skip copy?")
            return
        }

        Observable.just(videoFile)
            .map {
                // The gallery name comes from the app config, so the target may differ on each
                // call.
                val targetName = BasicConfig.getInstance().localVideoPath!! + BasicConfig.getVideoFilenName()
                val targetFile = File(targetName)
                copyFileChecked(videoFile, targetFile)
                // Indexing happens only after a successful copy; either failure skips dcimFile and
                // is only logged.
                addToGallery(targetFile)
                return@map targetFile
            }
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Remembered so a repeat call with a file of the same length is skipped.
                dcimFile = it
                Logger.info(KEY, "Copy VideoFile Success! $it")

            }, {
                Logger.info(KEY, "Copy VideoFile Error! $it")
            })
    }

    /**
     * 按照[outputExtension]指定的输出格式导出
     */
    override fun exportByOutputInfo(outputExtension: String?, videoPath: String, exportListener: IVideoWatermarkService.ExportListener?) {
        // No requested format means the video itself is the result, reported synchronously.
        if (outputExtension == null || TextUtils.isEmpty(outputExtension)) {
            // 标准的视频
            exportListener?.onSuccess(File(videoPath))
            return
        }

        if (MediaTypeUtil.isImageFormat(outputExtension)) {
            // 导出为一帧
            if (MediaTypeUtil.isMatchingFormat(videoPath)) {
                exportListener?.onSuccess(File(videoPath))
            } else {
                // Extracts the first frame and reports its path; failures go through
                // notifyExportError.
                VideoFrameHelper().saveFirstFrame(outputExtension, videoPath)
                    .subscribe({
                        exportListener?.onSuccess(File(it))
                    }, {
                        notifyExportError(exportListener, it)
                    })
            }

        } else if (MediaTypeUtil.isGifFormat(outputExtension)) {
            // 导出为Gif格式
            val gifPath = Environment.getExternalStorageDirectory().toString() + "/biugo/.output/record/temp_" + System.currentTimeMillis() + ".gif"
            // The GIF goes to a timestamped temp path; the listener wrapper reports that path when
            // conversion ends.
            val ffmpeg = FFmpegHelper()
            ffmpeg.videoToGif(videoPath, gifPath)
            ffmpeg.setMediaListener(GifExportListener(ffmpeg, exportListener, gifPath))
        } else {
            // Any other extension returns the source video unchanged.
            exportListener?.onSuccess(File(videoPath))
        }
    }

    /**
     * Reports to the single caller-supplied listener, not the registered list.
     */
    private fun notifyExportError(exportListener: IVideoWatermarkService.ExportListener?, it: Throwable) {
        exportListener?.onError(it)
        it.printStackTrace()
    }

    /**
     * Releases the FFmpeg helper on end or error, then reports on the main thread; progress and
     * extra info are ignored.
     */
    private class GifExportListener(val ffmpeg: FFmpegHelper, val listener: IVideoWatermarkService.ExportListener?, val tempGifPath: String) : IMediaListener {
        override fun onEnd() {
            Logger.warn(KEY, "video to gif finish.")
            ffmpeg.release()

            YYTaskExecutor.postToMainThread { notifyGifSuccess(listener, tempGifPath) }

        }

        override fun onError(code: Int, message: String) {
            ffmpeg.release()

            // The error code is only logged; the listener receives just the message.
            YYTaskExecutor.postToMainThread { notifyGifError(listener, message) }

            Logger.warn(KEY, "on error, code = ${code}, message = ${message}")
        }

        private fun notifyGifError(listener: IVideoWatermarkService.ExportListener?, errorMessage: String) {
            listener?.onError(Throwable(errorMessage))
        }

        override fun onExtraInfo(type: Int, info: String) {

        }

        override fun onProgress(progress: Float) {
        }

        private fun notifyGifSuccess(listener: IVideoWatermarkService.ExportListener?, tempGifPath: String) {
            listener?.onSuccess(File(tempGifPath))
        }
    }


    /**
     * Changes are moved to the main thread so the list is never changed while a post is iterating
     * it; duplicates are ignored.
     */
    override fun addListener(exportListener: IVideoWatermarkService.ExportListener?) {
        if (exportListener != null) {
            // 保证在主线程更新
            if (YYTaskExecutor.isMainThread()) {
                if (!listeners.contains(exportListener)) {
                    listeners.add(exportListener)
                }
                Logger.info(KEY, "AddListener: $exportListener")
            } else {
                YYTaskExecutor.postToMainThread { addListener(exportListener) }
            }

        }
    }

    /**
     * Like addListener, the removal always happens on the main thread, later if called from
     * another thread.
     */
    override fun removeListener(exportListener: IVideoWatermarkService.ExportListener?) {
        if (exportListener != null) {
            // 保证在主线程更新
            if (YYTaskExecutor.isMainThread()) {
                listeners.remove(exportListener)
                Logger.info(KEY, "Remove Listener: $exportListener")
            } else {
                YYTaskExecutor.postToMainThread { removeListener(exportListener) }
            }

        }
    }

    /**
     * 释放加密锁
     */
    private fun restoreEncoderState() {
        // Releases only what saveEncoderState acquired; the reset makes later calls no-ops.
        if (previousEncoderState == ENCODER_LOCKED) {
            FeatureFlags.release()
        }
        previousEncoderState = -1
    }

    private fun saveEncoderState() {
        // Acquires only when the state equals ENCODER_LOCKED and records that, so the later
        // restore knows to release.
        if (FeatureFlags.state() == ENCODER_LOCKED) {
            previousEncoderState = ENCODER_LOCKED
            FeatureFlags.acquire()
        }
    }

    /**
     * 拷贝滤镜文件
     */
    private fun copyEffectFile(effectDir: String, fromName: String) {
        // Copies the asset into effectDir and then only checks that the directory exists, throwing
        // otherwise so the export pipeline fails.
        MediaTypeUtil.createDir(effectDir);
        MediaTypeUtil.copyAssetFile(BasicConfig.getInstance().appContext, fromName, effectDir);
        if (!File(effectDir).exists()) {
            MLog.info(KEY, "Copy Effect $fromName Error");
            throw RuntimeException("Copy " + fromName + " Failed! " + effectDir + " is NOT FOUND!")
        } else {
            MLog.info(KEY, "Copy Effect $fromName Success");
        }
    }

    override fun setNeedSaveDCIM(needSaveDCIM: Boolean) {
        this.needSaveDCIM = needSaveDCIM
        Logger.info(KEY, "Need Save to DCIM $needSaveDCIM")
    }

    /**
     * Throws IOException for a missing file, which copy2DCIM logs.
     */
    fun addToGallery(file: File) {
        if (!file.exists()) throw IOException("File NOT exist! ${file.absolutePath}")

        val context = BasicConfig.getInstance().appContext
        val contentResolver = context.contentResolver

        // The MIME type depends only on a ".mp4" suffix; the row is inserted into the video
        // collection either way.
        val type = if (file.name.endsWith(".mp4")) "video/*" else "image/*"

        contentResolver?.let { reso ->
            val values = ContentValues()
            values.put(MediaStore.Video.VideoColumns.TITLE, file.name)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name);
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            values.put(MediaStore.MediaColumns.SIZE, file.length())
            values.put(MediaStore.MediaColumns.MIME_TYPE, type)
            reso.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }

        // Also asks the media scanner to index the file, in addition to the direct insert.
        val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
        intent.data = Uri.fromFile(file)
        context.sendBroadcast(intent)

    }
}
