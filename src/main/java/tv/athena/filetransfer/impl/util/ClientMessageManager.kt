package tv.athena.filetransfer.impl.util

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import app.AppContext
import java.util.concurrent.ConcurrentHashMap
import transfer.DownloadTask
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.download.FileTransferCenterImpl
import tv.athena.filetransfer.impl.iface.IFileTransferCenter
import tv.athena.filetransfer.impl.iface.IFileTransferProcessCallback
import tv.athena.filetransfer.impl.iface.SendMessageClient

/**
 * The client side of the file transfer: hands each command bundle (download 2001, upload 2002,
 * pause 1003, cancel 1004, continue 1008) to the transfer center on the main thread and turns the
 * center's events back into calls on the task's callback, also on the main thread. A task's
 * callback is dropped once it completes, fails or is cancelled.
 */
object ClientMessageManager : SendMessageClient, IFileTransferProcessCallback {

    private val callbacks = ConcurrentHashMap<String, IFileTransferCallback>()
    private val handler = Handler(Looper.getMainLooper())
    private var center: IFileTransferCenter? = null
    private var wakeLock: PowerManager.WakeLock? = null

    fun bindService() {
        handler.post {
            if (center == null) {
                center = FileTransferCenterImpl(this, this)
            }
        }
    }

    fun unbindService() {
        handler.post { center = null }
    }

    fun putCallback(url: String, callback: IFileTransferCallback) {
        callbacks[url] = callback
    }

    fun addCallbackIfAbsent(url: String, callback: IFileTransferCallback): Boolean =
        callbacks.putIfAbsent(url, callback) == null

    fun send(bundle: Bundle, what: Int) {
        handler.post { dispatch(bundle, what) }
    }

    private fun dispatch(bundle: Bundle, what: Int) {
        val download = bundle.getParcelable<DownloadInfo>("download_info")
        val upload = bundle.getParcelable<UploadInfo>("upload_info")
        val url = bundle.getString("url") ?: download?.url ?: upload?.url ?: return
        val center = center
        if (center == null) {
            sendMessage(url, 1007, "文件传输服务未绑定")
            return
        }
        when (what) {
            2001 -> center.createTask(DownloadTask(url, 2001, downloadInfo = download))
            2002 -> center.createTask(DownloadTask(url, 2002, uploadInfo = upload))
            1003 -> center.pauseTask(url)
            1004 -> center.cancelTask(url)
            1008 -> center.continuing(url)
        }
    }

    override fun sendMessage(id: String, eventType: Int, result: Any?) {
        handler.post { deliver(id, eventType, result) }
    }

    private fun deliver(url: String, eventType: Int, result: Any?) {
        val callback = callbacks[url] ?: return
        when (eventType) {
            1001 -> if (result == false) finish(url)?.onFailure(eventType, "任务创建失败")
            1003 -> callback.onPaused()
            1004 -> finish(url)?.onCanceled()
            1005 -> callback.onProgressChange(result as Int)
            1006 -> finish(url)?.onComplete(result.toString())
            1007 -> finish(url)?.onFailure(eventType, result.toString())
        }
    }

    /** Forgets the task and its callback; the center releases its wake lock for it. */
    private fun finish(url: String): IFileTransferCallback? {
        center?.deleteTask(url, false)
        return callbacks.remove(url)
    }

    override fun acquireCpuWakeLock() {
        val lock = wakeLock ?: (AppContext.getContext().getSystemService(Context.POWER_SERVICE) as PowerManager)
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FileTransfer:cpu").also { wakeLock = it }
        lock.acquire()
    }

    override fun releaseCpuWakeLock() {
        wakeLock?.takeIf { it.isHeld }?.release()
    }
}
