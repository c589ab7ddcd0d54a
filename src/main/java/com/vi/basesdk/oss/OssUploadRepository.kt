/*
 * Fetches upload tokens through a Retrofit API that createApi assigns to api. The signed-in or
 * anonymous endpoint is picked by login state, and the response is emitted only after it is
 * checked.
 */
package com.vi.basesdk.oss

import com.vi.basesdk.http.DefaultRepository
import com.vi.basesdk.http.MetricsConverterFactory
import com.vi.basesdk.http.NullBodySafeConverterFactory
import com.yy.mobile.http.OkhttpClientMgr

import io.reactivex.Observable

import app.AppContext

import net.landevex.RetryInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class OssUploadRepository : DefaultRepository<VideoUploadApi>(false) {
    fun fetchUploadToken(count: Int): Observable<OssTokenBean> {
        // Login state is read when this method builds the Observable, not when the Observable is
        // subscribed.
        return if (AppContext.isLogin()) {
            api.getUploadTokenBean(AppContext.getUid(), AppContext.getWebToken(), count)
                    .map {
                        // For example, count 3 with only 2 entries throws, and map turns the
                        // thrown UploadException(-300) into onError.
                        if (it.code == 0 && it.data != null && it.data!!.fileObjs.size == count)
                            return@map it.data!!
                        throw UploadException(-300, msg = "error code:${it.code} msg:${it.message} size:${it.data?.fileObjs?.size}")
                    }
        } else {
            api.getUploadTokenAnonymity(count)
                    .map {
                        if (it.code == 0 && it.data != null && it.data!!.fileObjs.size == count)
                            return@map it.data!!
                        // The anonymity prefix tells this path's error message apart from the
                        // signed-in one.
                        throw UploadException(-300, msg = "anonymity error code:${it.code} msg:${it.message} size:${it.data?.fileObjs?.size}")
                    }
        }
    }

    override fun createApi(url: String) {
        // newBuilder leaves the shared upload client unchanged, so RetryInterceptor applies only
        // to this copy.
        val httpClient = OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_UPLOAD).newBuilder()
                .addInterceptor(RetryInterceptor())
                .build()
        // Retrofit tries converters in registration order, so the first two come before Gson,
        // which accepts any type.
        api = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(MetricsConverterFactory)
                .addConverterFactory(NullBodySafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(httpClient).build().create(getType())
    }

    override fun getType(): Class<VideoUploadApi> {
        return VideoUploadApi::class.java
    }

}
