/*
 * Builds image URLs for an ImageResource from a valid domain's scheme, host and append segment
 * plus a chosen width. getImageUrl clamps the width and reads and fills the path-keyed URL cache,
 * while getScaledImageUrl scales the width and skips the cache. buildUrl picks a configured size
 * through pickSize, shifted by network speed, or falls back to the original image URL.
 */
package app.image

import android.text.TextUtils
import com.dralavo.commonutil.system.RuntimeContext
import com.vi.baseapi.image.ImageResource
import com.vi.basesdk.util.DisplayUtil
import com.yy.mobile.config.BasicConfig
import logging.Logger
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

private fun pickSize(domain: ImageResource.Domain, targetSize: Int): Int {
    val sizes = domain.size ?: return Int.MIN_VALUE
    if (sizes.size <= 0) return Int.MIN_VALUE

    // Sorts the domain's size array in place.
    sizes.sort()
    // Above screen width, the middle size is used; otherwise the nearest size is used, and a tie
    // keeps the earlier one. With sizes [100,200,400] and a target of 250, index 1 is chosen; an
    // offset of +1 gives 400, and an offset of -5 clamps to 100.
    var index = if (targetSize > DisplayUtil.getScreenWidth(RuntimeContext.getAppContext())) {
        //使用中点
        sizes.size / 2
    } else {
        var optCenter = 0
        for (i in 0 until sizes.size) {
            if (abs(sizes[optCenter] - targetSize) > abs(sizes[i] - targetSize)) {
                optCenter = i
            }
        }
        optCenter
    }
    index += ImageResourceConfig.getSpeedOffset()
    index = min(max(index, 0), sizes.size - 1)
    return sizes[index]
}

fun ImageResource.getImageUrl(width: Int): String {
    var size = width
    if (size < 240) {
        size = 240
    } else if (size > 460) {
        size = 460
    }

    //优先使用缓存的url
    val cacheUrl = ImageResourceConfig.getCachedUrl(path)
    // The cache is keyed by path alone, so later calls return the first built URL whatever width
    // they pass.
    if (cacheUrl != null) {
        return cacheUrl
    }
    val url = buildUrl(
        if (BasicConfig.getInstance().isDebuggable && BasicConfig.getInstance()
                .pictureSizeConf != 0
        ) {
            BasicConfig.getInstance().pictureSizeConf
        } else {
            size
        }
    )
    ImageResourceConfig.cacheUrl(path, url)
    return url
}

fun ImageResource.getScaledImageUrl(width: Int): String {
    // A zero or negative width requests the original image; otherwise a width of 500 with a factor
    // of 0.9 becomes 450.
    var size = if (width <= 0) {
        //原图
        Int.MAX_VALUE
    } else {
        (width * ImageResourceConfig.getScaleFactor()).toInt()
    }

    return buildUrl(size)
}

private fun ImageResource.buildUrl(width: Int): String {
    if (TextUtils.isEmpty(path) || domains == null || domains.isEmpty()) {
        Logger.log("ImageResourceUtil", "parseImageResource()-> path or domains is invalid")
        return ""
    }

    val domain = findValidDomain(domains) ?: run {
        Logger.log("ImageResourceUtil", "parseImageResource()-> findValidDomain error")
        return ""
    }

    val finalWidth = if (width == Int.MAX_VALUE) {
        Int.MAX_VALUE
    } else {
        //尝试适配Size
        pickSize(domain, width)
    }

    val scheme = domain.findValidScheme()
    val pathS = if (path[0] == '/') path else ("/$path")
    val url = if (finalWidth <= 0 || finalWidth > 10000) {
        val s = String.format(
            Locale.US,
            "%s://%s%s",
            scheme,
            domain.host,
            pathS
        )
        Logger.warnFormat(
            "ImageResourceUtil",
            "Invalid ImageResource, use Original Image! Domain:%s ",
            domain
        )
        s
    } else {
        String.format(
            Locale.US,
            "%s://%s%s/%s/%d",
            scheme,
            domain.host,
            pathS,
            domain.append,
            finalWidth
        )
    }
    Logger.debugFormat("ImageResourceUtil", "Request URL: %s", url)
    return url
}
