/*
 * Declares Retrofit GET endpoints that return RxJava Observables, so a request is only sent once a
 * caller subscribes. Every argument travels as a URL query parameter. The three /1.0 calls share
 * one appId, sign and data triple and one wrapped reply type. The other two calls are keyed by uid
 * and return their own result classes.
 */
package com.vi.minivideo.data.http.api

import com.vi.minivideo.data.bean.ResponseResult
import com.vi.minivideo.data.bean.automaticlog.MarkReportDoneResult
import com.vi.minivideo.data.bean.capturetimeextend.CaptureTimeExtendResult
import com.vi.minivideo.data.http.ResultRoot
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface iSodaApi {
    @GET("/durationExtend/uidExtend")
    fun isCaptureMaxTimeExtended(@Query("uid") uid: Long): Observable<CaptureTimeExtendResult>


    @GET("/1.0/reportVideo")
    fun reportVideo(
        @Query("appId") appid: String,
        @Query("sign") sign: String,
        @Query("data") data: String
    ): Observable<ResultRoot<ResponseResult<Any>>>

    @GET("/1.0/deleteVideoByResid")
    fun deleteVideoByResid(
        @Query("appId") appid: String,
        @Query("sign") sign: String,
        @Query("data") data: String
    ): Observable<ResultRoot<ResponseResult<Any>>>

    @GET("/1.0/expose/addHiddoExpose")
    fun addHiddoExpose(
        @Query("appId") appId: String,
        @Query("sign") sign: String,
        @Query("data") data: String
    ): Observable<ResultRoot<ResponseResult<Any>>>

    @GET("/client/markReportDone")
    fun markReportDone(
        @Query("uid") uid: Long,
        @Query("hdid") hdid: String
    ): Observable<MarkReportDoneResult>

}
