/*
 * Callback reporting a cached file, its URL and percent available.
 */
package mt.service.billing

import java.io.File

interface CacheListener {
  fun onCacheAvailable(cacheFile : File? , url : String? , percentsAvailable:Int)
}
