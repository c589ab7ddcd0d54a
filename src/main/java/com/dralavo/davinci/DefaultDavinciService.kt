/*
 * Implements DavinciService by forwarding each call to a Retrofit interface created from the
 * shared RetrofitProvider instance. Each method returns a Call that has not run yet, so the caller
 * decides whether to execute it synchronously or enqueue it.
 */
package com.dralavo.davinci

import com.dralavo.davinci.editor.module.api.DavinciService
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class DefaultDavinciService : DavinciService {

    /**
     * Creating this touches RetrofitProvider, whose base URL is fixed on first access from
     * ServiceLocator.option. The option therefore needs to be set before the first instance is
     * built.
     */
    private val service = RetrofitProvider.retrofit.create(TheService::class.java)

    override fun getCustomCate(): Call<Result<CategoryResult>> {
        return service.getCustomCate()
    }

    override fun getCustomPicByType(cateType: String, page: Int): Call<Result<BgResult>> {
        return service.getCustomPicByType(cateType, page)
    }

    override fun getStickerByType(cateType: String, page: Int): Call<Result<StickerResult>> {
        return service.getStickerByType(cateType, page)
    }

    interface TheService {

        @GET("commom/apiCustom.php?funcName=getCustomCate")
        fun getCustomCate(): Call<Result<CategoryResult>>

        /**
         * The fixed query parameters, including num=20, stay in the path, and Retrofit appends
         * type and page to them.
         */
        @GET("commom/apiCustom.php?funcName=getCustomPicByType&num=20")
        fun getCustomPicByType(
            @Query("type") cateType: String,
            @Query("page") page: Int
        ): Call<Result<BgResult>>

        @GET("commom/apiCustom.php?funcName=getStickerByType&num=20")
        fun getStickerByType(
            @Query("type") cateType: String,
            @Query("page") page: Int
        ): Call<Result<StickerResult>>
    }
}
