package com.dralavo.davinci.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Downloads the images of backgrounds and stickers into a cache dir, one file per URL; listeners
 * hear of progress and the end on the main thread. Downloads carry the tag of their requester so
 * that it can cancel its own.
 */
object DeBitmapLoader {

    interface DeLoadListener {
        fun onProgress(url: String, percent: Int)

        fun onSuccess(url: String, filepath: String)

        fun onFailed(url: String, e: Exception)
    }

    private class Task(val tag: Int, val call: Call, val listener: DeLoadListener?)

    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val loading = HashMap<String, Task>()
    private lateinit var cacheDir: File

    fun init(context: Context, rootDir: File) {
        cacheDir = File(rootDir, "download")
        cacheDir.mkdirs()
    }

    fun getCacheFile(url: String): File {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        return File(cacheDir, digest.joinToString("") { "%02x".format(it) })
    }

    fun isCached(url: String?): Boolean = url != null && getCacheFile(url).isFile

    fun isLoading(url: String?): Boolean = synchronized(loading) { loading.containsKey(url) }

    fun load(tag: Int, url: String, listener: DeLoadListener?) {
        val call = client.newCall(Request.Builder().url(url).build())
        synchronized(loading) {
            if (loading.containsKey(url)) return
            loading[url] = Task(tag, call, listener)
        }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                finish(url, call, null, e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $url")
                        val body = it.body ?: throw IOException("empty body for $url")
                        val target = getCacheFile(url)
                        val temp = File(target.path + ".tmp")
                        val total = body.contentLength()
                        var done = 0L
                        var lastPercent = -1
                        body.byteStream().use { input ->
                            temp.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    done += n
                                    val percent = if (total > 0) (done * 100 / total).toInt() else 0
                                    if (percent != lastPercent) {
                                        lastPercent = percent
                                        progress(url, call, percent)
                                    }
                                }
                            }
                        }
                        if (!temp.renameTo(target)) throw IOException("cannot write $target")
                        finish(url, call, target, null)
                    }
                } catch (e: Exception) {
                    finish(url, call, null, e)
                }
            }
        })
    }

    private fun progress(url: String, call: Call, percent: Int) {
        mainHandler.post {
            val task = synchronized(loading) { loading[url] }
            if (task?.call == call) task.listener?.onProgress(url, percent)
        }
    }

    private fun finish(url: String, call: Call, file: File?, e: Exception?) {
        mainHandler.post {
            val task = synchronized(loading) {
                val t = loading[url]
                if (t?.call == call) loading.remove(url) else null
            } ?: return@post
            // a cancelled download tells nobody
            if (call.isCanceled()) return@post
            if (file != null) task.listener?.onSuccess(url, file.absolutePath)
            else task.listener?.onFailed(url, e ?: IOException("download failed"))
        }
    }

    /** Cancels the downloads started with [tag]. */
    fun cancelByTag(tag: Int) {
        synchronized(loading) {
            val iterator = loading.values.iterator()
            while (iterator.hasNext()) {
                val task = iterator.next()
                if (task.tag == tag) {
                    task.call.cancel()
                    iterator.remove()
                }
            }
        }
    }

    /** Cancels every download still running. */
    fun moveLoadingToCancelled() {
        synchronized(loading) {
            loading.values.forEach { it.call.cancel() }
            loading.clear()
        }
    }
}
