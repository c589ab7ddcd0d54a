/*
 * Lets Glide load an ImageResource as an InputStream. The resource is turned into a URL scaled to
 * the requested width, and the loading is delegated to the String-based loader it wraps.
 */
package com.vi.basesdk.image

import app.image.getScaledImageUrl
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.vi.baseapi.image.ImageResource
import java.io.InputStream

internal class ImageResourceLoader(
    private val mLoader: ModelLoader<String, InputStream>
) : ModelLoader<ImageResource, InputStream> {
    override fun buildLoadData(
        imageResource: ImageResource,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        //图片压缩后的地址
        val imgUrl = imageResource.getScaledImageUrl(width)
        return mLoader.buildLoadData(imgUrl, width, height, options)
    }

    /**
     * Always true, so this loader accepts every ImageResource given to it.
     */
    override fun handles(imageResource: ImageResource): Boolean {
        return true
    }
}
