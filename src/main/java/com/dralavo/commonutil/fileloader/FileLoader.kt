package com.dralavo.commonutil.fileloader

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.source
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Downloads a url into a file and uploads a file as a multipart POST. Each transfer is keyed by
 * its local path, which cancel takes. Listener events come on the main thread when asked, else
 * on OkHttp's thread.
 */
object FileLoader {
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val calls = ConcurrentHashMap<String, Call>()

    fun downloadFile(path: String, url: String?, listener: IDownloadListener?) {
        downloadFile(path, url, false, true, listener)
    }

    /** With overwrite false, a file already at path is reported complete without a download. */
    fun downloadFile(path: String, url: String?, overwrite: Boolean, mainThread: Boolean, listener: IDownloadListener?) {
        val target = File(path)
        post(mainThread) { listener?.onLoadingStarted(url) }
        if (!overwrite && target.exists() && target.length() > 0) {
            post(mainThread) { listener?.onLoadingComplete(url, path) }
            return
        }
        val request = try {
            Request.Builder().url(url ?: "").build()
        } catch (e: IllegalArgumentException) {
            post(mainThread) { listener?.onLoadingFailed(url, "bad url: $url") }
            return
        }
        val call = client.newCall(request)
        calls[path] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                calls.remove(path)
                post(mainThread) { listener?.onLoadingFailed(url, e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use { saveBody(it, target, url, mainThread, listener) }
                    post(mainThread) { listener?.onLoadingComplete(url, path) }
                } catch (e: IOException) {
                    File(target.path + ".tmp").delete()
                    post(mainThread) { listener?.onLoadingFailed(url, e.message ?: e.toString()) }
                } finally {
                    calls.remove(path)
                }
            }
        })
    }

    private fun saveBody(response: Response, target: File, url: String?, mainThread: Boolean, listener: IDownloadListener?) {
        val body = response.body
        if (!response.isSuccessful || body == null) {
            throw IOException("http ${response.code}")
        }
        target.parentFile?.mkdirs()
        val tmp = File(target.path + ".tmp")
        val total = body.contentLength()
        var read = 0L
        var lastPercent = -1
        body.byteStream().use { input ->
            tmp.outputStream().use { out ->
                val buf = ByteArray(8192)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    read += n
                    if (total > 0) {
                        val percent = (read * 100 / total).toInt()
                        if (percent != lastPercent) {
                            lastPercent = percent
                            post(mainThread) { listener?.onLoadingProgressUpdate(url, percent) }
                        }
                    }
                }
            }
        }
        if (target.exists()) target.delete()
        if (!tmp.renameTo(target)) {
            throw IOException("rename ${tmp.path} failed")
        }
    }

    fun uploadFile(path: String?, url: String?, mainThread: Boolean, listener: IDownloadListener?) {
        uploadFile(path, url, null, mainThread, listener)
    }

    /** Posts the file as the multipart part "file"; complete gets the server's answer. */
    fun uploadFile(path: String?, url: String?, headers: Map<String, String>?, mainThread: Boolean, listener: IDownloadListener?) {
        post(mainThread) { listener?.onLoadingStarted(path) }
        val file = if (path == null) null else File(path)
        if (file == null || !file.isFile) {
            post(mainThread) { listener?.onLoadingFailed(path, "file not found: $path") }
            return
        }
        val fileBody = object : RequestBody() {
            override fun contentType() = "application/octet-stream".toMediaTypeOrNull()
            override fun contentLength() = file.length()
            override fun writeTo(sink: BufferedSink) {
                val total = file.length()
                var sent = 0L
                file.source().use { source ->
                    while (true) {
                        val n = source.read(sink.buffer, 8192)
                        if (n < 0) break
                        sent += n
                        sink.flush()
                        if (total > 0) {
                            val percent = (sent * 100 / total).toInt()
                            post(mainThread) { listener?.onLoadingProgressUpdate(path, percent) }
                        }
                    }
                }
            }
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, fileBody)
            .build()
        val builder = try {
            Request.Builder().url(url ?: "").post(body)
        } catch (e: IllegalArgumentException) {
            post(mainThread) { listener?.onLoadingFailed(path, "bad url: $url") }
            return
        }
        headers?.forEach { (k, v) -> builder.addHeader(k, v) }
        val call = client.newCall(builder.build())
        calls[path!!] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                calls.remove(path)
                post(mainThread) { listener?.onLoadingFailed(path, e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                calls.remove(path)
                val text = try {
                    response.use { it.body?.string() ?: "" }
                } catch (e: IOException) {
                    post(mainThread) { listener?.onLoadingFailed(path, e.message ?: e.toString()) }
                    return
                }
                if (response.isSuccessful) {
                    post(mainThread) { listener?.onLoadingComplete(path, text) }
                } else {
                    post(mainThread) { listener?.onLoadingFailed(path, "http ${response.code}: $text") }
                }
            }
        })
    }

    /** Stops the transfer of that local path; its listener then gets onLoadingFailed. */
    fun cancel(path: String?) {
        if (path != null) calls.remove(path)?.cancel()
    }

    private fun post(mainThread: Boolean, event: () -> Unit) {
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(event)
        } else {
            event()
        }
    }
}
