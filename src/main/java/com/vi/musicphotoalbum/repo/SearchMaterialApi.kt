/*
 * Retrofit endpoint that posts a material search request and emits the parsed SearchMaterialsult
 * through an RxJava Observable.
 */
package com.vi.musicphotoalbum.repo

import com.vi.musicphotoalbum.bean.SearchMaterialBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface SearchMaterialApi {

    /**
     * The function name and OS are fixed in the path, and only the version query parameter varies
     * per call.
     */
    @POST("/commom/apiMaterial.php?funcName=getMusicMaterialList&os=Android")
    fun getMatchMaterialList(
        @Body searchBean: SearchMaterialBean,
        @Query("version") version: String
    ): Observable<SearchMaterialsult>

}
