/*
 * A process-wide singleton that lazily builds one Retrofit instance and the download service, then
 * runs downloads as coroutines on the main dispatcher. download launches a coroutine, ensures the
 * service exists, calls onStart, and consumes the RequestResult channel from
 * DownloadFileMultiCall, sending status 0 to onLoading, 1 to onSuccess and any other value to
 * onFailure. initRetrofit with a non-null client, or a non-null HttpClientHolder.client, must be
 * available before the first download, since createService dereferences retrofit. The retrofit,
 * service and debug fields are shared mutable state.
 */
package com.dralavo.kt.download

import android.content.Context
import android.util.Log
import app.network.HttpClientHolder
import com.dralavo.kt.download.net.DownloadFileMultiCall
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object Downloader : CoroutineScope {
    private val TAG = "KTDownloader"
    private var appContext: Context ?= null
    private var retrofit: Retrofit? = null
    private var apiService: BaseApiService? = null
    private var debug = false

    /**
     * A null class throws RuntimeException; a Retrofit instance that was never built throws
     * NullPointerException through the non-null assertion.
     */
    fun <T> createService(service:Class<T>?):T {
        if(service != null) {
            return retrofit!!.create(service)
        }
        throw RuntimeException("Api service is null!")
    }

    /**
     * Builds Retrofit from HttpClientHolder.client only if none exists, then recreates apiService
     * on every call; returns this for chaining.
     */
    fun initApiService():Downloader? {
        if (retrofit == null) {
            initRetrofit(HttpClientHolder.client)
        }

        apiService = createService(BaseApiService::class.java)
        return this
    }

    fun downloadFile(url: String?, localPath:String?): ReceiveChannel<RequestResult> {
        if (apiService == null) {
            initApiService()
        }

        return DownloadFileMultiCall().download(url, localPath, apiService)
    }

    /**
     * Only the first call with a non-null client builds Retrofit; later calls are ignored even
     * with a different client, and a null client leaves it unset.
     */
    fun initRetrofit(client: OkHttpClient?) {
        if (retrofit == null) {
            if(client == null) {
                return
            }

            // The base URL only satisfies the builder, because downloadFile passes each request's
            // full address through @Url.
            val builder = Retrofit.Builder()
                    .baseUrl("http://www.baidu.com")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory.invoke())
            builder.client(client)
            retrofit = builder.build()
        }
    }

    fun download(tag: Any?, url: String?, localPath: String?, callback: FileCallback<RequestResult>?) {
        // Runs on Dispatchers.Main, so every callback below is invoked on the main thread.
        launch {
            if (apiService == null) {
                initApiService()
            }

            if (debug) {
                Log.d("HHHHH", "download start Thread: ${Thread.currentThread()}")
            }

            callback?.onStart(tag);

            var requestResultChannel = downloadFile(url, localPath)
            // Suspends until the producer closes the channel; consumeEach also cancels the channel
            // if the loop throws.
            requestResultChannel.consumeEach {
                if (debug) {
                    Log.d(TAG, "request: " + it + " thread: " + Thread.currentThread())
                }

                when (it.status) {
                    0 -> {
                        callback?.onLoading(tag, it)
                    }
                    1 -> {
                        callback?.onSuccess(tag, it)
                    }
                    else -> {
                        callback?.onFailure(tag, it)
                    }
                }
            }

            if (debug) {
                Log.d(TAG, "download End Thread: ${Thread.currentThread()}")
            }
        }
    }

    /**
     * The context holds only the dispatcher and no Job, so coroutines launched here are not
     * cancelled together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    fun init(context: Context) {
        this.appContext = context.applicationContext
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }
}
