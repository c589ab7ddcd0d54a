/*
 * URL caching contract: call newInstance first, map URLs to proxy URLs, start or cancel caching
 * with an optional CacheListener, check isCached, then release.
 */
package mt.service.billing

import android.content.Context
import androidx.annotation.Keep

@Keep
interface IBillingDownloadService {
    /**
     * 创建
     */
    fun newInstance(context:Context)

    /**
     * 获取代理链接
     */
    fun getProxyUrl(url: String) : String

    /**
     * 开启缓存
     */
    fun startDownload(url : String, listener : CacheListener?)

    /**
     * 取消缓存
     */
    fun cancelDownload(url : String)

    /**
     * 判断链接是否缓存
     */
    fun isCached(url : String) : Boolean

    /**
     * release
     */
    fun release()
}
