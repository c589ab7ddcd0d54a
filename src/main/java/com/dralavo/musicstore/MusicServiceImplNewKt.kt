/*
 * Holds one lazily built RetrofitEx shared by the music store code, configured with an RxJava2
 * call adapter, Gson conversion and the client from OkHttpClients.getHeaderClient(). getRetrofit
 * is the only public access point.
 */
package com.dralavo.musicstore

import com.ixvera.ailove.utils.okhttp.OkHttpClients
import retrofit2.RetrofitEx
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import wup.WupAddressCallback

/**
 * The address is read once, on first use, so later changes to WupAddressCallback's address do not
 * reach this instance.
 */
private val newRetrofit: RetrofitEx by lazy {
    RetrofitEx.Builder()
            .baseUrl(getBaseUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(OkHttpClients.getHeaderClient())
            .build()
}

private fun getBaseUrl(): String {
    var baseUrl = WupAddressCallback().address
    if (!baseUrl.startsWith("https://")) {
        baseUrl = "https://$baseUrl"
    }

    return if (baseUrl.endsWith("/")) {
        baseUrl
    } else {
        "$baseUrl/"
    }
}

fun getRetrofit(): RetrofitEx {
    return getRetrofitInstance()
}

private fun getRetrofitInstance(): RetrofitEx { return newRetrofit }
