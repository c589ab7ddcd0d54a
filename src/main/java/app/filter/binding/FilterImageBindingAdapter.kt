/*
 * Data binding adapter for a filter thumbnail; with requireAll false any attribute may be null. It
 * picks a placeholder, swaps in a built-in drawable for two effect IDs, then loads the URL through
 * the image service from AxisService or, with no URL, shows the placeholder directly.
 */
package app.filter.binding

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import app.axis.AxisService
import com.vi.baseapi.service.image.IImageService
import com.vi.minivideo.main.R
import logging.Logger

/**
 *Detail 特效图
 *
 */

object FilterImageBindingAdapter {

    @JvmStatic
    @BindingAdapter(
        value = ["FilterGlideImageUrl", "FilterGlideImagePlaceHolder", "from", "effectId"],
        requireAll = false
    )
    fun loadFilterImage(
        imageView: ImageView,
        imageUrl: String?,
        placeholder: Int?,
        from: Int?,
        effectId: Int?
    ) {
        var realPlaceholder: Int? = placeholder
        // A null placeholder is treated as 0, which later means no local image is set.
        if (realPlaceholder == null || realPlaceholder == 0) {
            realPlaceholder = 0
        }
        var realPlaceholder2: Int = realPlaceholder
        if (effectId != null) {
            // For example, effectId 3001 selects icon_filter_original even when a placeholder was
            // given; other IDs keep the placeholder.
            realPlaceholder2 = when (effectId) {
                3001 -> R.drawable.icon_filter_original
                3002 -> R.drawable.icon_filter_bright
                else -> realPlaceholder
            }
        }
        if (imageUrl != null && imageUrl.isNotEmpty()) {
            val imageService =
                AxisService.getService(IImageService::class.java)
            // If no image service is registered nothing is loaded; from defaults to 2.
            imageService?.loadUrl(
                imageUrl,
                imageView,
                realPlaceholder2,
                false,
                from ?: 2
            )
        } else {
            Logger.log(TAG, "loadGlideImageWithUrl imageUrl is null or empty")
            if (realPlaceholder2 == 0) {
                Logger.log(TAG, "loadGlideImageWithUrl placeholder is null or 0")
            } else {
                imageView.setImageResource(realPlaceholder2)
            }
        }
    }

    private const val TAG: String = "FilterImageViewBindingAdapter"
}
