/*
 * Declares Retrofit endpoints that each take a full URL per call and return an Observable of the
 * raw response body: one for downloads and one for multipart uploads.
 */
package com.ixvera.bi.retrofithttpclient.base;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BaseApiService {


    /**
     * Streaming keeps Retrofit from buffering the whole body in memory, so a large download can be
     * read incrementally while it is written to disk.
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);


    @Multipart
    @POST
    Observable<ResponseBody> uploadFile(@Url String fileUrl, @QueryMap Map<String, String> headers, @Part MultipartBody.Part... file);
}
