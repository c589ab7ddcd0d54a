package app.host

import app.AppContext
import com.dralavo.common.AppHostInfoCallback
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's answers to the com.dralavo modules (AppHostRegistry): who asks, and the Retrofit of the
 * app's API host, with Rx calls and JSON bodies.
 */
class DefaultAppHostInfo : AppHostInfoCallback {

    /** Read at each request: the signed-in user's uid, 0 when nobody is signed in. */
    override val appIdentity: AppIdentity
        get() = AppIdentity(appId = 1, userId = AppContext.getUid())

    override val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl("https://api.service.example/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
