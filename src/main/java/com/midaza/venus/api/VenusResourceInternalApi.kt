/*
 * Retrofit endpoint that fetches the server model list, sending the venus version as a query
 * parameter.
 */
package com.midaza.venus.api

import app.venus.VenusModelResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface VenusResourceInternalApi {

    @GET("/index.php?r=umake/getVenusModelList")
    suspend fun getVenusModelList(
        @Query("venus_version") venusVersion: String?
    ): VenusModelResponse?
}
