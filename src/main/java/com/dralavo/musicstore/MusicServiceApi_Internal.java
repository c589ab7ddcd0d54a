/*
 * Mirrors MusicServiceApi but spells out the routing on each method. Every call is a POST to the
 * root path, and only the service and function name annotations pick the target, so all three
 * share one URL.
 */
package com.dralavo.musicstore;

import com.dralavo.musicstore.ZCOMM.MusicListReq;
import com.dralavo.musicstore.ZCOMM.MusicListRsp;
import com.dralavo.musicstore.ZCOMM.MusicMenuReq;
import com.dralavo.musicstore.ZCOMM.MusicMenuRsp;
import com.duowan.bi.wup.ZB.SearchMusicReq;
import com.dralavo.common.ZCOMM.SearchMusicRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.net.wup.converter.ServiceName;

import retrofit2.Call;
import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface MusicServiceApi_Internal {

    /**
     * 歌单分类接口
     */
    @FuncName("getMusicMenu")
    @ServiceName("commui")
    @POST("/")
    Call<WupResult<MusicMenuRsp>> getMusicMenu(@Body MusicMenuReq req);

    /**
     * 搜索歌名数据接口
     */
    @FuncName("searchMusic")
    @ServiceName("commui")
    @POST("/")
    Call<WupResult<SearchMusicRsp>> searchMusic(@Body SearchMusicReq req);

    /**
     * 根据歌单类型获取音乐列表
     */
    @FuncName("getMusicList")
    @ServiceName("commui")
    @POST("/")
    Call<WupResult<MusicListRsp>> getMusicList(@Body MusicListReq req);
}
