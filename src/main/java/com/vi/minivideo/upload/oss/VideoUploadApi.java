/*
 * Declares the Retrofit HTTP endpoints of the video upload backend. Each method maps to a GET or
 * POST path under biugo-video/upload, sends the caller's uid as a query parameter, and returns an
 * RxJava Observable of the parsed response. The ForUser variants also add a sign query value, and
 * the two video-info posts send PublishVideoParams as the request body.
 */
package com.vi.minivideo.upload.oss;

import com.vi.minivideo.upload.data.OssInfoBean;
import com.vi.minivideo.upload.data.PublishReportRespBean;
import com.vi.minivideo.upload.data.PublishVideoParams;
import com.vi.minivideo.upload.data.VideoInfoUploadRespBean;
import com.vi.minivideo.upload.data.VideoMaxDurationRespBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getUploadParams and getUploadParamsForUser call the same sts path and differ only in the sign
 * and count query values; reportPublishInfo sends its type argument under the query name data.
 */
public interface VideoUploadApi {


    /**
     * 获取上传视频信息
     * @return OssInfoBean.DataBean
     */
    @GET("biugo-video/upload/oss/sts")
    Observable<OssInfoBean.DataBean> getUploadParams(@Query("uid") long uid);

    /**
     * 获取上传视频信息
     * @return OssInfoBean.DataBean
     */
    @GET("biugo-video/upload/oss/sts")
    Observable<OssInfoBean.DataBean> getUploadParamsForUser(@Query("uid") long uid, @Query("sign") String sign, @Query("count") int count);

    /**
     * 获取后台允许的最大视频时长
     * @return VideoMaxDurationRespBean
     */
    @GET("biugo-video/upload/pGetVideoMaxDurationReq")
    Observable<VideoMaxDurationRespBean> getVideoMaxDurationReq(@Query("uid") long uid);

    /**
     * 调用上传视频接口
     * @return VideoInfoUploadRespBean.DataBean
     */
    @POST("biugo-video/upload/pUploadVideoReq")
    Observable<VideoInfoUploadRespBean.DataBean> uploadVideoInfo(@Query("uid") long uid, @Body PublishVideoParams params);

    /**
     * 调用上传视频接口
     * @return VideoInfoUploadRespBean.DataBean
     */
    @POST("biugo-video/upload/uploadVideoForUser")
    Observable<VideoInfoUploadRespBean.DataBean> uploadVideoInfoForUser(@Query("uid") long uid, @Query("sign") String sign, @Body PublishVideoParams params);

    /**
     * 上报发布信息
     * @return PublishReportRespBean
     */
    @GET("biugo-video/upload/pPublishReportReq")
    Observable<PublishReportRespBean> reportPublishInfo(@Query("uid") long uid, @Query("data") String type);

}
