/*
 * Scales a list of images into the current draft's folder on a thread pool, with one FutureTask
 * per image. resizeImages resolves each output path and queues a ResizeRunnable. Each runnable
 * reports through a ResizeRunnableListener, which counts completions in processedCount on the main
 * thread and calls cancelAll on failure. That makes tasks and processedCount state shared with the
 * listener.
 */
package com.vi.minivideo.main.camera.localvideo.resize

import android.graphics.Bitmap
import com.alrabex.toolbox.log.LogHelper
import com.vi.minivideo.draft.DraftDao
import com.vi.minivideo.main.camera.model.CameraModel
import com.vi.utils.BitmapUtils
import java.io.File
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

/**
 * 图片处理及缩略任务
 * 使用内置线程池
 * 存在图片个数告诉回调，失败情况下直接取消所有排队中的任务
 *
 */
class ResizeImageTask(private val config: MediaResizeConfig) {

    companion object {
        /*
         * Gets the number of available cores
         * (not always the same as the maximum number of cores)
         */
        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        // We want at least 2 threads and at most 4 threads in the core pool,
        // preferring to have 1 less than the CPU count to avoid saturating
        // the CPU with background work
        private val CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4))
        /**
         * Example for the core size above: 8 CPUs give max(2, min(7, 4)) = 4, and 2 CPUs give
         * max(2, 1) = 2.
         */
        private val MAXIMUM_POOL_SIZE = 4
        private val KEEP_ALIVE_SECONDS = 10
        /**
         * Lives in the companion, so every instance's executor shares it. It holds up to 128
         * waiting tasks. Beyond that, extra threads start up to the maximum, and after that
         * execute throws RejectedExecutionException under the default policy.
         */
        private val POOL_WORK_QUEUE = LinkedBlockingQueue<Runnable>(128)

        /*
         * A ThreadFactory creates threads to use in a thread pool.
         * Instantiates a new anonymous ThreadFactory that defines
         * a single method that creates a new instance of
         * Thread.
         */
        private val THREAD_FACTORY: ThreadFactory = object : ThreadFactory {
            private val mCount = AtomicInteger(1)
            override fun newThread(r: Runnable): Thread {
                return Thread(r, "AsyncTask #" + mCount.getAndIncrement())
            }
        }

        private val TAG = "ResizeImageTask"
        fun getTag(): String {
            return TAG
        }
    }

    /*
    * Creates a new pool of Thread objects for the resize work queue
    */
    private val executor: ThreadPoolExecutor
    private val draftId: Long
    private val draftPathHelper = DraftDao()
    /**
     * Holds the FutureTasks from the latest resizeImages call so that cancelAll can find them in
     * the queue.
     */
    private val tasks = ArrayList<Runnable>()

    /**
     * The index is 1-based, so the first image becomes scale_image_1.jpg for type 3 and
     * scale_image_1.png for any other type.
     */
    private fun buildOutputPath(index: Int, outputImageType: Long): String {
        if (outputImageType == 3L) {
            return draftPathHelper.getDraftPath(draftId) + File.separator + "scale_image_" + index + ".jpg"
        }
        return draftPathHelper.getDraftPath(draftId) + File.separator + "scale_image_" + index + ".png"
    }

    /**
     * 各子任务结束后进行计数统计，计数等于list的个数时回调resizeEnd
     */
    val processedCount = AtomicInteger()
    /**
     * Removes only tasks still waiting in the queue, while a running task finishes and reports.
     * Removed tasks never call runEnd, so processedCount then stays below the total and resizeEnd
     * is not reported.
     */
    fun cancelAll() {
        for (runnable in tasks) {
            executor.remove(runnable)
        }
    }

    /**
     * With an empty list only resizeStart is reported, because resizeEnd is triggered solely by
     * task completions.
     */
    fun resizeImages(list: List<String>, listener: IResizeImageListener?) {
        listener?.resizeStart()
        processedCount.set(0)
        tasks.clear()
        var i = 0
        val outputPathList = ArrayList<String>()
        for (path in list) {
            val j = i + 1
            val compressFormat = BitmapUtils.detectImageFormat(path)
            var outPutImageType: Long = config.outputImageType
            // Type 5 follows the source: a JPEG source resolves to 3 (.jpg), and any other
            // detected result resolves to 4 (.png).
            if (outPutImageType == 5L) {
                outPutImageType = if (compressFormat === Bitmap.CompressFormat.JPEG)
                    3L
                else
                    4L
            }
            val outputPath = buildOutputPath(j, outPutImageType)
            // Every listener shares this list object, and resizeEnd receives it in input order.
            outputPathList.add(outputPath)
            val resizeRunnable = ResizeRunnable(path, outputPath, config,
                    ResizeRunnableListener(listener, this, list, outputPathList))
            // 自行包装成FutureTask再执行，cancelAll才能把它从等待队列中移除
            val resizeTask = FutureTask<Any?>(resizeRunnable, null)
            tasks.add(resizeTask)
            executor.execute(resizeTask)
            i = j
        }
    }

    interface IResizeImageListener {
        /**
         * 开始压缩
         */
        fun resizeStart()

        /**
         * 过程统计
         */
        fun resizeProcess(resizeCount: Int, total: Int)

        /**
         * 结束压缩
         */
        fun resizeEnd(outputPathList: MutableList<String>)

        /**
         * 过程压缩发生错误
         */
        fun resizeFailure(error: String?)
    }

    /**
     * Every quality writes PNG when the output path ends in .png and JPEG otherwise, so the
     * contents always match the resolved output type.
     */
    class ResizeRunnable(private val inputPath: String, private val outputPath: String, private val config: MediaResizeConfig, private val listener: IRunnableListener?) : Runnable {
        /**
         * The inner catch turns any exception, including the quality check, into runException. The
         * finally then calls runEnd, so a failed image is still counted after its failure is
         * posted.
         */
        override fun run() {
            try {
                try {
                    //如果不存在该文件夹
                    if (!File(outputPath).getParentFile().exists()) File(outputPath).getParentFile().mkdirs()
                    // Quality 1, 2 and 3 pass 540, 720 and 1080, and the extension chosen by
                    // buildOutputPath selects PNG or JPEG.
                    if (config.resizeQuality == 2L) {
                        if (outputPath.endsWith(".png")) {
                            BitmapUtils.scaleToPng(inputPath, outputPath, 720)
                        } else {
                            BitmapUtils.scaleToJpeg(inputPath, outputPath, 720)
                        }
                    } else if (config.resizeQuality == 1L) {
                        if (outputPath.endsWith(".png")) {
                            BitmapUtils.scaleToPng(inputPath, outputPath, 540)
                        } else {
                            BitmapUtils.scaleToJpeg(inputPath, outputPath, 540)
                        }
                    } else if (config.resizeQuality == 3L) {
                        if (outputPath.endsWith(".png")) {
                            BitmapUtils.scaleToPng(inputPath, outputPath, 1080)
                        } else {
                            BitmapUtils.scaleToJpeg(inputPath, outputPath, 1080)
                        }
                    } else {
                        throw IllegalArgumentException("wrong resizeQuality params.only 540p or 720p supprot")
                    }
                } catch (e: Exception) {
                    listener?.runException(e.message.toString())
                }
            } finally {
                listener?.runEnd()
            }
        }

    }

    interface IRunnableListener {
        fun runEnd()
        fun runException(error: String?)
    }

    init {
        if (config.threadMax > MAXIMUM_POOL_SIZE) {
            LogHelper.warn(TAG, "config threadMax : " + config.threadMax + " must not be larger than MAXIMUM_POOL_SIZE : " + MAXIMUM_POOL_SIZE)
        }
        // Example: threadMax 0 becomes a maximum and core size of 1. threadMax 8 logs the warning
        // and is capped at 4, with a core size of min(CORE_POOL_SIZE, 4).
        val MAXIMUM_POOL_SIZE = min(Companion.MAXIMUM_POOL_SIZE, config.threadMax).coerceAtLeast(1)

        executor = ThreadPoolExecutor(min(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE), MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS.toLong(),
                TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY)
        // Core threads also time out after 10 idle seconds, so an idle pool releases all of its
        // threads.
        executor.allowCoreThreadTimeOut(true)

        // The draft id is read once here, so every output path from this instance points at the
        // draft that was current when it was built.
        draftId = CameraModel.getInstance().draftId
    }
}
