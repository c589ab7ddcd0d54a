/*
 * Exposes iSodaApi through one shared object, whose inherited api is built for the type and host
 * overridden below.
 */
package com.vi.minivideo.data.http.repository

import app.AppContext
import com.vi.basesdk.http.AltClientRepository
import com.vi.basesdk.http.EnvHost
import com.vi.basesdk.http.EnvHosts
import com.vi.minivideo.data.bean.capturetimeextend.CaptureTimeExtendResult
import com.vi.minivideo.data.http.api.iSodaApi
import io.reactivex.Observable

object IsodaConfigRepository : AltClientRepository<iSodaApi>() {
    val CAPTURE_TIME_EXTEND_CONFIG_HOST_UID = "CAPTURE_TIME_EXTEND_CONFIG_HOST_UID"
    val CAPTURE_TIME_EXTEND_CONFIG = "CAPTURE_TIME_EXTEND_CONFIG"

    /**
     * Reads the uid from AppContext on every call rather than caching it, so each request carries
     * the current value.
     */
    fun isCaptureMaxTimeExtended(): Observable<CaptureTimeExtendResult> =
            api.isCaptureMaxTimeExtended(AppContext.getUid())

    override fun getType(): Class<iSodaApi> = iSodaApi::class.java

    override fun getEnvHost(): EnvHost = EnvHosts.NOIZZ_ENV
}
