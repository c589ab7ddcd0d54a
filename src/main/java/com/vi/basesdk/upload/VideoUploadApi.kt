/*
 * Retrofit GET endpoint; type and dataInfo travel as URL query parameters.
 */
package com.vi.basesdk.upload

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface VideoUploadApi {

    /**
     * 上报制品信息
     */
    @GET("biugo-video/upload/oss/uploadAttachment")
    fun uploadAttachment(@Query("type") type: Int, @Query("dataInfo") dataInfo: String): Observable<Response>
}
