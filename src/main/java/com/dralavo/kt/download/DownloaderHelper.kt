/*
 * Exposes Downloader's download, init, debug and Retrofit setup as JvmStatic methods so Java
 * callers reach the singleton directly; each method forwards its arguments unchanged.
 */
package com.dralavo.kt.download

import android.content.Context
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient

class DownloaderHelper {
    companion object {
        @JvmStatic
        fun download(tag: Any?, url: String?, localPath: String?, callback: FileCallback<RequestResult>?) {
            Downloader.download(tag, url, localPath, callback);
        }

        @JvmStatic
        fun init(context: Context) {
            Downloader.init(context);
        }

        @JvmStatic
        fun setDebug(debug: Boolean) {
            Downloader.setDebug(debug);
        }

        @JvmStatic
        fun initRetrofit(client: OkHttpClient?) {
            Downloader.initRetrofit(client)
        }
    }
}
