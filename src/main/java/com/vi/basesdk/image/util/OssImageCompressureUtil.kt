/*
 * Rewrites image URLs with an image-processing query so each image is fetched compressed or
 * resized for a caller category code, and sizes image resources to fractions of the screen width.
 * compressImageUrl loads an ImageLevel from app config and caches it in the object. It then picks
 * quality and scale values per category, falling back to the ImageLevel defaults. The parameter is
 * appended with & or ?, depending on whether the URL already has a query string. resizeResource
 * does not read the config.
 */
package com.vi.basesdk.image.util

import androidx.annotation.Keep
import app.image.getImageUrl
import app.image.getScaledImageUrl
import com.dralavo.commonutil.system.RuntimeContext
import com.vi.baseapi.image.ImageResource
import com.vi.basesdk.util.DisplayUtil
import logging.Logger
import tv.athena.config.manager.AppConfig
import java.util.Locale

object OssImageCompressureUtil {
    val instance: OssImageCompressureUtil get() = this
    /**
     * Filled by the first compressImageUrl call that passes the null and empty checks, and
     * reloaded only while it is still null.
     */
    private var imageLevel: ImageLevel? = null

    fun compressImageUrl(url: String?, from: Int): String {
        // Null input gives an empty string, while an empty URL is returned as it is.
        if (url == null) {
            Logger.info("OssService", "Can not compress is null.")
            return ""
        }
        if (url.isEmpty()) {
            Logger.info("OssService", "Can not compress URL $url, this url is empty.")
            return url
        }
        if (imageLevel == null) {
            imageLevel = AppConfig.getParsedConfig("video_image_network_type", ImageLevel::class.java, ImageLevel())
        }

        // Category 1 is person, 2 is avatar and 3 is material, and any other code uses the general
        // value. The ?: defaults only apply if imageLevel is still null.
        val image = when (from) {
            1 -> {
                imageLevel?.personImage ?: ImageLevel.DEFAULT_PERSON_IMAGE
            }
            2 -> {
                imageLevel?.avatarImage ?: ImageLevel.DEFAULT_AVATAR_IMAGE
            }
            3 -> {
                imageLevel?.materialImage ?: ImageLevel.DEFAULT_MATERIAL_IMAGE
            }
            else -> {
                imageLevel?.image ?: ImageLevel.DEFAULT_IMAGE
            }
        }

        val scale = when (from) {
            1 -> {
                imageLevel?.personImageScale ?: ImageLevel.DEFAULT_PERSON_SCALE
            }
            2 -> {
                imageLevel?.avatarImageScale ?: ImageLevel.DEFAULT_AVATAR_SCALE
            }
            3 -> {
                imageLevel?.materialImageScale ?: ImageLevel.DEFAULT_MATERIAL_SCALE
            }
            else -> {
                imageLevel?.imageScale ?: ImageLevel.DEFAULT_SCALE
            }
        }

        var targetUrl = url
        // URLs not starting with http, such as local paths, are returned unchanged.
        if (url.startsWith("http")) {
            if (url.contains("?")) {
                // A URL that already carries an image-processing parameter is left untouched, so
                // it never gets a second one.
                if (!url.contains("x-oss-process=image")) {
                    targetUrl = when (from) {
                        // Category 5 is never rewritten here.
                        5 -> {
                            url
                        }
                        2 -> {
                            // Avatars are fitted into a square of avatarSize on each side and
                            // ignore the chosen quality and scale. The default 70 appends
                            // "&x-oss-process=image/resize,m_lfit,h_70,w_70".
                            String.format(
                                Locale.US,
                                "%s&x-oss-process=image/resize,m_lfit,h_%d,w_%d",
                                url,
                                imageLevel?.avatarSize,
                                imageLevel?.avatarSize
                            )
                        }
                        else -> {
                            // With defaults, category 1 appends
                            // "&x-oss-process=image/quality,Q_60/resize,p_60". Locale.US keeps the
                            // digits in ASCII.
                            String.format(
                                Locale.US,
                                "%s&x-oss-process=image/quality,Q_%d/resize,p_%d",
                                url,
                                image,
                                scale
                            )
                        }
                    }
                }
            } else {
                // With no query string, the parameter must open with ? instead of &.
                targetUrl = when (from) {
                    5 -> {
                        url
                    }
                    2 -> {
                        String.format(
                            Locale.US,
                            "%s?x-oss-process=image/resize,m_lfit,h_%d,w_%d",
                            url,
                            imageLevel?.avatarSize,
                            imageLevel?.avatarSize
                        )
                    }
                    else -> {
                        String.format(
                            Locale.US,
                            "%s?x-oss-process=image/quality,Q_%d/resize,p_%d",
                            url,
                            image,
                            scale
                        )
                    }
                }
            }
        }

        return targetUrl
    }

    /**
     * Category 1 caps the width at a third of the screen and category 4 at half, using integer
     * division, so a 1080 px screen gives 360 and 540. Category 5 calls getScaledImageUrl(-1). Any
     * other code returns the resource itself, so the return type is Any.
     */
    fun resizeResource(from: Int, resource: ImageResource): Any {
        val screenWidth = DisplayUtil.getScreenWidth(RuntimeContext.getContext())
        return when (from) {
            1 -> {
                val max = screenWidth / 3
                resource.getImageUrl(max)
            }
            4 -> {
                val max = screenWidth / 2
                resource.getImageUrl(max)
            }
            5 -> {
                resource.getScaledImageUrl(-1)
            }
            else -> {
                resource
            }
        }
    }

    @Keep
    class ImageLevel {
        var image = DEFAULT_IMAGE
        var imageScale = DEFAULT_SCALE
        var personImage = DEFAULT_PERSON_IMAGE
        var personImageScale = DEFAULT_PERSON_SCALE
        var avatarImage = DEFAULT_AVATAR_IMAGE
        var avatarImageScale = DEFAULT_AVATAR_SCALE
        var materialImage = DEFAULT_MATERIAL_IMAGE
        var materialImageScale = DEFAULT_MATERIAL_SCALE
        var avatarSize = DEFAULT_AVATAR_SIZE

        companion object {
            const val DEFAULT_IMAGE = 60
            const val DEFAULT_SCALE = 60
            const val DEFAULT_PERSON_IMAGE = 60
            const val DEFAULT_PERSON_SCALE = 60
            const val DEFAULT_AVATAR_IMAGE = 60
            const val DEFAULT_AVATAR_SCALE = 30
            const val DEFAULT_MATERIAL_IMAGE = 100
            const val DEFAULT_MATERIAL_SCALE = 100
            const val DEFAULT_AVATAR_SIZE = 70
        }
    }
}
