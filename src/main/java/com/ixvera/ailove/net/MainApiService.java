/*
 * Retrofit endpoint declarations for the material, font, image and logging servers. Every method
 * except getImageProtocol expects the body to be wrapped in HttpResponse. Several paths are shared
 * endpoints where the funcName query value picks the server function, so the same path appears
 * more than once.
 */
package com.ixvera.ailove.net;

import com.vi.basesdk.pojo.MaterialItem;
import com.vi.network.http.respon.HttpResponse;
import com.ixvera.ailove.entity.GetFontByNameRsp;
import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.entity.MaterialListRsp;
import com.ixvera.ailove.entity.MaterialRecommendListRsp;
import com.ixvera.ailove.entity.SaveCustomMaterialRsp;
import com.ixvera.ailove.entity.TuKuCateListRsp;
import com.ixvera.ailove.entity.TuKuDetailRsp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MainApiService {

    /**
     * The empty POST path is replaced by the full URL that each caller passes in, and type and
     * data are sent as form-encoded fields.
     */
    @FormUrlEncoded
    @POST("")
    Call<GetImageRsp> getImageProtocol(@Url String url, @Field("type") String type, @Field("data") String jsonStr);

    /**
     * Even though this is a POST, every value is sent as a query parameter, so nothing goes in the
     * request body.
     */
    @POST("/interface/apiCustomMaterial.php")
    Call<HttpResponse<SaveCustomMaterialRsp>> saveCustomMaterial(@Query("funcName") String funcName, @Query("bi_img") String biImg,
                                                                 @Query("bi_preview_img") String biPreviewImg, @Query("bi_background") String biBackground,
                                                                 @Query("json_data") String jsonData, @Query("uId") String uId,
                                                                 @Query("is_mk_template") String isMkTemplate);

    //获取字体下载地址
    @GET("/interface/apiCommon.php")
    Call<HttpResponse<GetFontByNameRsp>> getFontByName(@Query("funcName") String funcName, @Query("font_names") String fontNames);


    @GET("/biugo-material/getMaterialList")
    Call<HttpResponse<MaterialListRsp>> getMaterialList(@Query("type") String type, @Query("page") int page, @Query("country") String country, @Query("version") String version, @Query("language") String language);

    /**
     * The first parameter is named type but is sent as the keyword query value.
     */
    @GET("/biugo-material/getMaterialListBySearch")
    Call<HttpResponse<MaterialListRsp>> getMaterialListBySearch(@Query("keyword") String type, @Query("page") int page, @Query("country") String country, @Query("version") String version, @Query("language") String language);
    @GET("/biugo-material/getRecommendList")
    Call<HttpResponse<MaterialRecommendListRsp>> getMaterialRecommendList(@Query("bi_cate_type") String bi_cate_type, @Query("bi_id") String bi_id,@Query("country") String country,@Query("version") String version,@Query("language") String language);

    @GET("/biugo-material/getBiuMaterialConfViewByBiId")
    Call<HttpResponse<MaterialItem>> getMaterialInfoByBiId(@Query("biId") String biId,@Query("country") String country,@Query("version") String version,@Query("language") String language);

    @GET("/interface/apiBiList_cate_new.php")
    Call<HttpResponse<MaterialListRsp>> getSmallMaterialList(@Query("small_type") String type, @Query("page") int page);

    /**
     * This path and the next one are the same, so only funcName tells the category list apart from
     * the paged per-category listing.
     */
    @GET("/apiMaterial.php")
    Call<HttpResponse<TuKuCateListRsp>> getMaterialLibCate(@Query("funcName") String funcName);

    @GET("/apiMaterial.php")
    Call<HttpResponse<TuKuDetailRsp>> getMaterialLibByCate(@Query("funcName") String funcName, @Query("page") int page, @Query("type") String type);

    /**
     * Only the result code matters here, because the wrapped data type is Void.
     */
    @GET("/interface/apiCommon.php")
    Call<HttpResponse<Void>> getLogMakeMaterial(@Query("funcName") String funcName, @Query("bi_id")String biId,
                                                @Query("sign")String sign, @Query("is_success") String isSuccess);
}
