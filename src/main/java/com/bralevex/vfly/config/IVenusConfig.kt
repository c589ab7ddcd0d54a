/*
 * Configuration contract supplying the Android context, resource version, HTTP client, php and wup
 * Retrofit wrappers and cache factories, and a logging switch.
 */
package com.bralevex.vfly.config

import android.content.Context

import cache.CacheFactory

import okhttp3.OkHttpClient

import retrofit2.RetrofitEx

interface IVenusConfig {

    val context: Context

    val venusResVersion: String?

    val okHttpClient: OkHttpClient?

    val phpRetrofitEx: RetrofitEx?

    val wupRetrofitEx: RetrofitEx?

    val phpCacheFactory: CacheFactory?

    val wupCacheFactory: CacheFactory?

    fun logPrintEnable(): Boolean
}
