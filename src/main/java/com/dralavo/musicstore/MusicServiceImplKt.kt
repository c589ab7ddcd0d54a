/*
 * Builds the single, lazily created Retrofit client used by the music service. It combines the WUP
 * converter, the RxJava2 call adapter and the header-adding OkHttp client. The converter attaches
 * userIdCommonValue to requests, and the base URL is read once, when the client is first built.
 */
package com.dralavo.musicstore

import com.dralavo.musicstore.ZCOMM.UserId
import com.dralavo.net.wup.converter.WupCommonValue
import com.dralavo.net.wup.converter.WupConverterFactory
import com.ixvera.ailove.model.UserModel
import com.ixvera.ailove.utils.CommonUtils
import com.ixvera.ailove.utils.okhttp.OkHttpClients
import retrofit2.RetrofitEx
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import wup.WupAddressCallback

// Supplies the UserId struct sent under the "tId" key with every request
private val userIdCommonValue = object : WupCommonValue<UserId>(){

    override fun getValue(): UserId? {
        val ui = UserId()
        // The app id is fixed at 1.
        ui.iAppId = 1
        // Falls back to uid 0 when no user profile is loaded.
        ui.lUid = if (UserModel.getUserProfile() != null) UserModel.getUserProfile().tId.lUid else 0L
        ui.sVersion = CommonUtils.getVersionInfo()
        ui.sGuid = CommonUtils.getHdidOrEmpty()
        return ui
    }

    override fun getKey(): String {
        return "tId"
    }
}

/**
 * Because this is lazy, an address change after the first request is not picked up.
 */
private val sRetrofit: RetrofitEx by lazy {
    RetrofitEx.Builder()
        .baseUrl(baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(WupConverterFactory.create("commui", userIdCommonValue))
        .client(OkHttpClients.getHeaderClient())
        .build()
}

internal val retrofit: RetrofitEx
    get() = sRetrofit

// Base URL with an http:// scheme and a trailing slash
private val baseUrl: String
    get() {
        var address: String = WupAddressCallback().getAddress()
        if (!address.startsWith("http://")) {
            address = "http://$address"
        }
        if (!address.endsWith("/")) {
            address += "/"
        }
        return address
    }
