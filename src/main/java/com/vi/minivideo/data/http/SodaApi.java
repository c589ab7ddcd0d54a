package com.vi.minivideo.data.http;

import com.vi.minivideo.data.bean.BannerResult;
import com.vi.minivideo.data.bean.CommonConfigResult;
import com.vi.minivideo.data.bean.EmoticonResult;
import com.vi.minivideo.data.bean.StartConfigResult;
import com.vi.minivideo.data.bean.WhiteListResult;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文 件 名: SodaApi
 */

public interface SodaApi {

    /**
     * 获取推荐Banner列表
     *
     * @param uid      用户id
     * @param location 加载的位置
     */
    @GET("listBannersV2")
    Observable<BannerResult> getRecommendBanners(@Query("uid") long uid, @Query("location") int location);

    /**
     * 获取启动页配置
     */
    @GET("soda/startPage/list")
    Observable<StartConfigResult> getStartConfig();

    /**
     * 获取视频白名单
     */
    @GET("play/videoCodePlayPrivilege")
    Observable<WhiteListResult> getVideoWhiteList(@Query("deviceId") String deviceId,
                                                  @Query("hdId") String hdId,
                                                  @Query("sysModel") String sysModel,
                                                  @Query("sysVer") String sysVer
    );

    /**
     * 获取通用表情
     *
     * @param version 客户端版本号
     */
    @GET("expression/common")
    Observable<ResultRoot<List<EmoticonResult>>>
    getCommonExpression(@Query("channel") String channel, @Query("version") String version,
                        @Query("os") String os, @Query("model") String model);

    /**
     * 批量获取一些key对应的value
     *
     * @param appId 开发者App唯一标识
     * @param sign  签名值
     * @param data  数据
     */
    @GET("1.0/config/getCommonConfigByKeys")
    Observable<ResultRoot<CommonConfigResult>> getCommonConfigByKeys(@Query("appId") String appId, @Query("sign") String sign, @Query("data") String data);

    /**
     * 下载文件
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
