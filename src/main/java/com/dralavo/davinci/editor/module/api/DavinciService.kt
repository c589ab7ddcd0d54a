/*
 * Declares Retrofit calls that fetch custom categories, custom pictures by type and page, and
 * stickers by type and page, each wrapped in a Result envelope.
 */
package com.dralavo.davinci.editor.module.api

import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import retrofit2.Call
import retrofit2.http.Query

interface DavinciService {

    fun getCustomCate(): Call<Result<CategoryResult>>

    /**
     * type and page go out as query parameters, and the returned Call runs only when the caller
     * executes or enqueues it.
     */
    fun getCustomPicByType(@Query("type") cateType: String, @Query("page") page: Int): Call<Result<BgResult>>

    fun getStickerByType(@Query("type") cateType: String, @Query("page") page: Int): Call<Result<StickerResult>>
}
