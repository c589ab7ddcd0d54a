/*
 * Holds a process-wide Context and host callback; init must run before any getter, because the
 * lateinit fields throw until set, and the Retrofit and identity getters read the callback on
 * every call.
 */
package app.host

import android.content.Context
import com.dralavo.common.AppHostInfoCallback
import retrofit2.Retrofit

object AppHostRegistry {
    private lateinit var mContext: Context
    private lateinit var mCallback: AppHostInfoCallback

    fun init(context: Context, callback: AppHostInfoCallback) {
        mContext = context
        mCallback = callback
    }

    fun getContext(): Context {
        return mContext
    }

    fun getRetrofit(): Retrofit {
        return mCallback.retrofit
    }

    fun getAppIdentity(): AppIdentity {
        return mCallback.appIdentity
    }
}
