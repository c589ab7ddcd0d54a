/*
 * Plain HTTP GET versions of the same three music calls, which take query parameters instead of
 * request structs and return bean types.
 */
package com.dralavo.musicstore;

import com.dralavo.musicstore.bean.MusicListRsp;
import com.dralavo.musicstore.bean.MusicMenuRsp;
import com.dralavo.musicstore.bean.SearchMusicRsp;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MusicServiceApiNew {

    /**
     * 歌单分类接口
     */
    @GET("/api/v1/music/menu")
    Call<MusicMenuRsp> getMusicMenu();

    /**
     * Uses the same path as getMusicMenu but delivers the result as an RxJava Observable instead
     * of a Call.
     */
    @GET("/api/v1/music/menu")
    Observable<MusicMenuRsp> getMusicMenuRx();

    /**
     * 搜索歌名数据接口
     */
    @GET("/api/v1/music/search")
    Call<SearchMusicRsp> searchMusic(@Query("keyword") String keyword);

    /**
     * 根据歌单类型获取音乐列表
     */
    @GET("/api/v1/music/list")
    Call<MusicListRsp> getMusicList(@Query("type") int type, @Query("nextId") long nextId);

    /**
     * Observable twin of getMusicList, with the same type and nextId query parameters.
     */
    @GET("/api/v1/music/list")
    Observable<MusicListRsp> getMusicListRx(@Query("type") int type, @Query("nextId") long nextId);
}
