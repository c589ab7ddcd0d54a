/*
 * Retrofit interface for the music-library endpoints. Each call returns a cold Observable that
 * issues the GET only when subscribed, and a null tabId leaves that query parameter out.
 */
package com.vi.minivideo.main.camera.record.game.http;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MusicApi {

    /**
     * 音乐库请求-编辑模式
     */
    @GET("/musicLib/listTabMusic")
    Observable<EditMusicDataResult> getEditMusicData(@Query("page") int page, @Query("pageSize") int pageSize, @Query("tabId") Integer tabId);

    /**
     * 拉取音乐详情
     */
    @GET("/musicLib/listByMusicIds")
    Observable<MusicDataResult> getMusicData(@Query("musicIds") String musicIds, @Query("uid") long uid);
}
