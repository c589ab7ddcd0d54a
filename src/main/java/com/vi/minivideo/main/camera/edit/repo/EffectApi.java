/*
 * Retrofit endpoint declarations for effect lists: filters, tags, expression games, magic effects
 * and stickers. Each call returns an Observable and sends the texture formats the device supports
 * in the textureSupport header. The first three use paths relative to the repository's base host.
 * getMagicData and getStickerData take a full URL through @Url instead.
 */
package com.vi.minivideo.main.camera.edit.repo;

import com.vi.minivideo.main.camera.edit.model.EffectDataResult;
import com.vi.minivideo.main.camera.edit.sticker.data.StickerDataResult;
import com.vi.minivideo.main.camera.record.game.data.GameData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface EffectApi {
    @GET("filter/common")
    Observable<EffectDataResult> getFilterData(@Query("channel") String channel,
            @Query("version") String version,
            @Query("os") int os,
            @Query("model") String model,
            @Query("categoryId") int categoryId,
            @Header("textureSupport") String textureSupport);


    /**
     * Unlike getFilterData, this query sends no model parameter.
     */
    @GET("dance/common")
    Observable<EffectDataResult> getTagData(@Query("channel") String channel,
            @Query("version") String version,
            @Query("os") int os,
            @Query("categoryId") int categoryId,
            @Header("textureSupport") String textureSupport);


    /**
     * Sends no channel parameter and returns GameData rather than EffectDataResult.
     */
    @GET("expression/common")
    Observable<GameData> getGameListData(@Query("version") String version,
            @Query("os") int os,
            @Query("model") String model,
            @Query("categoryId") int categoryId,
            @Header("textureSupport") String textureSupport);

    @GET
    Observable<EffectDataResult> getMagicData(
            @Url String domain,
            @Query("channel") String channel,
            @Query("version") String version,
            @Query("os") int os,
            @Query("model") String model,
            @Query("categoryId") int categoryId,
            @Header("textureSupport") String textureSupport);

    @GET
    Observable<StickerDataResult> getStickerData(@Url String domain,
            @Query("channel") String channel,
            @Query("version") String version,
            @Query("os") int os,
            @Query("model") String model,
            @Query("categoryId") int categoryId,
            @Header("textureSupport") String textureSupport);
}
