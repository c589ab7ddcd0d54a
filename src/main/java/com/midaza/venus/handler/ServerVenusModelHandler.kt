/*
 * Fetches the server's model list, splits it into per-type lists, sorts each list with
 * VenusVersionComparator and resets every entry's status to STATUS_UNKNOWN. The result is kept in
 * modelsByType and returned on later calls, so the network is hit again only while that map is
 * still empty, for example after a failed request. Network errors other than cancellation become a
 * null response and so leave the map empty.
 */
package com.midaza.venus.handler

import app.venus.VenusModelResponse
import com.bralevex.vfly.bean.VenusModelBean
import com.bralevex.vfly.bean.VenusModelStatus
import com.midaza.venus.api.VenusResourceInternalApi
import com.midaza.venus.imp.VenusVersionComparator
import com.midaza.venus.util.VenusResourceUtils
import venus.config.VenusConfigHolder

import java.util.Collections
import kotlin.coroutines.cancellation.CancellationException

class ServerVenusModelHandler {
    private var api: VenusResourceInternalApi? = null

    init {
        // api stays null when no php Retrofit wrapper is configured.
        api = VenusConfigHolder.phpRetrofitEx?.create(VenusResourceInternalApi::class.java)
    }

    private suspend fun getVenusModelList(venusVersion: String?): VenusModelResponse? {
        return try {
            val response = api?.getVenusModelList(venusVersion)
            VenusResourceUtils.run { response.assignModelTypes() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private val modelsByType: MutableMap<String, List<VenusModelBean>> = HashMap()

    private fun sortModels(list: List<VenusModelBean>?) {
        // 排序后将每一项标记为不可用
        if (list != null) {
            // Sorting is in place on the same list objects already stored in modelsByType, so the
            // map ends up holding sorted lists; VenusModelUpdater reads index 0 of each list as
            // the newest entry.
            Collections.sort(list, VenusVersionComparator())
            for (bean in list) {
                markUnavailable(bean)
            }
        }
    }

    private fun cacheResponse(response: VenusModelResponse) {
        // Types missing from the response get no key in the map.
        response.data?.let { data ->
            data.clothes?.let { modelsByType["clothes"] = it }
            data.hair?.let { modelsByType["hair"] = it }
            data.head?.let { modelsByType["head"] = it }
            data.sky?.let { modelsByType["sky"] = it }
            data.segment?.let { modelsByType["segment"] = it }
            data.venus?.let { modelsByType["venus"] = it }
            data.segmentVideo?.let { modelsByType["segmentVideo"] = it }
            data.catDog?.let { modelsByType["catDog"] = it }
            data.comic?.let { modelsByType["comic"] = it }
            data.cartoon?.let { modelsByType["cartoon"] = it }

            sortModels(data.clothes)
            sortModels(data.hair)
            sortModels(data.head)
            sortModels(data.sky)
            sortModels(data.segment)
            sortModels(data.segmentVideo)
            sortModels(data.venus)
            sortModels(data.catDog)
            sortModels(data.comic)
            sortModels(data.cartoon)
        }
    }

    /**
     * 获取服务器最新版本的各资源信息列表
     */
    suspend fun loadServerVenusModel(): Map<String, List<VenusModelBean>> {
        // The cached map is returned as the same mutable instance, so every caller shares one
        // result.
        if (modelsByType.isNotEmpty()) {
            return modelsByType
        }

        // Without a configured resource version the request sends 0.0.0.
        val version = VenusConfigHolder.venusResVersion
        getVenusModelList(version ?: "0.0.0")?.let { response ->
            if (response.data != null) {
                cacheResponse(response)
            }
        }

        return modelsByType
    }

    private fun markUnavailable(bean: VenusModelBean) {
        bean.status = VenusModelStatus.STATUS_UNKNOWN
    }
}
