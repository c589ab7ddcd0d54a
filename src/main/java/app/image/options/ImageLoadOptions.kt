/*
 * Holds Glide cache options for a load: skipMemoryCache defaults to false, the disk strategy to
 * DATA.
 */
package app.image.options

import com.bumptech.glide.load.engine.DiskCacheStrategy

class ImageLoadOptions(
    private val skipMemoryCache: Boolean = false,
    private val diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.DATA
) {

    fun getDiskCacheStrategy(): DiskCacheStrategy {
        return diskCacheStrategy
    }

    fun getSkipMemoryCache(): Boolean {
        return skipMemoryCache
    }
}
