/*
 * Builds one shared Retrofit instance with a Gson converter on first access.
 */
package com.dralavo.davinci

import com.dralavo.davinci.editor.ServiceLocator
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitProvider {

    val retrofit: Retrofit

    init {
        val builder = Retrofit.Builder()

        // This is read only once, at first access. If no option is set yet it counts as not debug,
        // and later changes to the option do not alter the host.
        val isDebug = ServiceLocator.option?.isDebug ?: false

        builder.baseUrl(if (isDebug) "https://test-api.service.example/" else "https://api.service.example/")

        builder.addConverterFactory(GsonConverterFactory.create())

        retrofit = builder.build()
    }
}
