/*
 * Lets a host pass in its app identity and a Retrofit instance.
 */
package com.dralavo.common

import app.host.AppIdentity
import retrofit2.Retrofit

/**
 * 用来让宿主传递一些公共接口过来
 */
interface AppHostInfoCallback {
    val appIdentity: AppIdentity
    val retrofit: Retrofit
}
