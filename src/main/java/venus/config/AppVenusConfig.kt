package venus.config

import android.content.Context

import cache.CacheFactory

import com.bralevex.vfly.config.IVenusConfig

import okhttp3.OkHttpClient

import retrofit2.RetrofitEx
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's settings for the Venus model service: the app context, one OkHttp client for the model
 * downloads and the model list and the Retrofit of the PHP API host that lists the models. The service reads
 * no WUP client or cache factory, so those stay null; no resource version is set, so the model list
 * is asked for "0.0.0".
 */
class AppVenusConfig(override val context: Context) : IVenusConfig {

    override val venusResVersion: String? = null

    override val okHttpClient: OkHttpClient? = OkHttpClient()

    override val phpRetrofitEx: RetrofitEx? = RetrofitEx.Builder()
        .baseUrl("https://api.service.example/")
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient!!)
        .build()

    override val wupRetrofitEx: RetrofitEx? = null

    override val phpCacheFactory: CacheFactory? = null

    override val wupCacheFactory: CacheFactory? = null

    override fun logPrintEnable(): Boolean = false
}
