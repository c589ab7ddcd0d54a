/*
 * Retrofit endpoints that fetch upload credentials as RxJava Observables of HttpResult: an OSS
 * token for a signed user or anonymously, and a Google Cloud token for given file names, each
 * sending count as a query parameter.
 */
package com.vi.basesdk.oss

import com.vi.basesdk.http.HttpResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface VideoUploadApi {

    @GET("biugo-video/upload/oss/sts")
    fun getUploadTokenBean(
        @Query("uid") uid: Long,
        @Query("sign") sign: String,
        @Query("count") count: Int
    ): Observable<HttpResult<OssTokenBean>>

    @GET("biugo-video/upload/oss/stsForAnonymity")
    fun getUploadTokenAnonymity(@Query("count") count: Int): Observable<HttpResult<OssTokenBean>>

    /**
     * fileNames goes as one query string, so several names must already be joined into it.
     */
    @GET("biugo-video/upload/google/access")
    fun getGoogleCloudToken(
        @Query("sign") sign: String,
        @Query("count") count: Int,
        @Query("fileNames") fileNames: String
    ):Observable<HttpResult<GcsTokenBean>>
}
