/*
 * Shares one OkHttpClient, built on first use, with 60-second connect, read and write timeouts.
 */
package app.network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object HttpClientHolder {

    val client: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
}
