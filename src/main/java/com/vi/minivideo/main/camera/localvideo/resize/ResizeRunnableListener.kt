/*
 * Relays each worker's outcome to the main thread, where progress is counted and the caller's
 * listener is told of progress, completion or failure.
 */
package com.vi.minivideo.main.camera.localvideo.resize

import com.alrabex.toolbox.log.LogHelper
import com.yy.mobile.util.taskexecutor.YYTaskExecutor

class ResizeRunnableListener(
        private val listener: ResizeImageTask.IResizeImageListener?,
        private val task: ResizeImageTask,
        private val list: List<String>,
        private val outputList: ArrayList<String>
) : ResizeImageTask.IRunnableListener {
    override fun runEnd() {
        YYTaskExecutor.postToMainThread {
            this.reportProgress(this.task, this.listener, this.list, this.outputList)
        }
    }

    private fun reportProgress(task: ResizeImageTask, listener: ResizeImageTask.IResizeImageListener?, list: List<String>, outputList: ArrayList<String>) {
        // With 3 images, the third posted completion reports 3 of 3 and then calls resizeEnd, all
        // on the main thread.
        val count = task.processedCount.incrementAndGet()
        listener?.resizeProcess(count, list.size)
        if (count == list.size && listener != null) {
            listener.resizeEnd(outputList)
        }
    }

    override fun runException(error: String?) {
        YYTaskExecutor.postToMainThread {
            this.reportFailure(this.listener, error, this.task)
        }
    }

    private fun reportFailure(listener: ResizeImageTask.IResizeImageListener?, error: String?, task: ResizeImageTask) {
        listener?.resizeFailure(error)
        LogHelper.warn(ResizeImageTask.getTag(), "error = $error")
        // Drops the batch's still-queued tasks. resizeEnd is then reached only if every task had
        // already started.
        task.cancelAll()
    }

}
