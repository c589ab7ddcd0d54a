/*
 * Wraps another OkHttp RequestBody to report upload progress: content type and length come from
 * the wrapped body, and writeTo routes its bytes through a counting ForwardingSink that calls the
 * listener after every write.
 */
package tv.athena.http

import android.util.Log
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import okio.Sink
import tv.athena.http.api.callback.IProgressListener

class ProgressRequestBody(
    private val requestBody: RequestBody,
    val progressListener: IProgressListener?
) : RequestBody() {

    /**
     * Created anew on every writeTo, around that call's sink.
     */
    private var bufferedSink: BufferedSink? = null

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }
    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink){
        bufferedSink = wrapSink(sink).buffer()

        requestBody.writeTo(bufferedSink!!)
        // Flushing pushes what the buffer still holds into the counting sink, so the final
        // progress call happens before writeTo returns.
        bufferedSink?.flush()

    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return requestBody.contentLength()
    }


    /**
     * The counters live in the new sink object, so each writeTo starts from zero. totalBytes is
     * fetched on the first write and fetched again on later writes while it is 0. A 10000-byte
     * body written as 8192 then 1808 bytes reports (10000, 8192) and then (10000, 10000).
     */
    private fun wrapSink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {
            var bytesWritten = 0L
            var totalBytes = 0L
            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                if (this.totalBytes == 0L) {
                    this.totalBytes = this@ProgressRequestBody.contentLength()
                    Log.d("ProgressRequestBody", "ProgressRequestBody contentLength : $totalBytes")
                }

                this.bytesWritten += byteCount
                progressListener?.onProgressChange(this.totalBytes, bytesWritten)
            }

        }
    }

}
