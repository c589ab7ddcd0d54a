/*
 * Declares the image loading contract, exposing Glide types such as RequestListener, Target,
 * Priority, DecodeFormat and BitmapTransformation in its signatures. Most overloads are
 * @Deprecated and name one of three replacement families: universalLoadUrl, which targets an
 * ImageView, and universalPreload and universalDownload, which take only a Context. The universal
 * methods take the source as resource: Any, while the old ones take a String url or a @DrawableRes
 * Int. Every loading, preloading and downloading method takes an Int from and returns a nullable
 * Target, of Bitmap for downloadBitmap and of Drawable otherwise. IImageService$$AxisBinder
 * supplies GlideImageService as the implementation.
 */
package com.vi.baseapi.service.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

import app.image.options.ImageLoadOptions

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * 图片加载服务
 */
@Keep
interface IImageService {

    /**
     * Returns an IRequestManagerWrapper for the given Context; that interface declares no members,
     * so what a caller can do with the result rests on the object the implementation returns.
     */
    fun with(context: Context): IRequestManagerWrapper

    @Deprecated(message = "use universalLoadUrl instead")
    fun load(
        context: Context,
        @DrawableRes
        imageRes: Int,
        imageView: ImageView,
        @DrawableRes
        placeholderId: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun load(
        context: Context, url: String?, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadGif(
        @DrawableRes
        imageRes: Int,
        imageView: ImageView,
        @DrawableRes
        placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadWebp(
        context: Context, url: String?, imageView: ImageView,
        @DrawableRes
        placeholderId: Int,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadWebp(
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadWebp(
        url: String?, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadGif(
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadGif(
        url: String?, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes
        placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes
        placeholderId: Int,
        withCache: Boolean,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes
        placeholderId: Int,
        withCache: Boolean,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadUrl(
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes
        placeholderId: Int,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadUrl(
        url: String?, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int,
        loadOriginalSize: Boolean
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes
        placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadUrl(
        url: String?, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        imageCacheStrategy: ImageLoadOptions,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions?,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int,
        dontTransformation: Boolean
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions?,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes
        placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadUrl(
        url: String?, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun loadUrl(
        url: String?, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        from: Int
    ): Target<Drawable>?

    fun universalDownload(
        context: Context,
        resource: Any,
        from: Int
    ): Target<Drawable>?

    fun universalDownload(
        context: Context,
        resource: Any,
        listener: RequestListener<Drawable>?,
        priority: Priority?,
        from: Int
    ): Target<Drawable>?

    fun universalPreload(context: Context, resource: Any, from: Int): Target<Drawable>?
    fun universalPreload(
        context: Context,
        resource: Any,
        listener: RequestListener<Drawable>?,
        priority: Priority?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalPreload instead")
    fun preload(
        context: Context,
        url: String,
        strategyCache: Boolean,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun download(
        context: Context,
        url: String,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalPreload instead")
    fun preload(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        strategyCache: Boolean,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun preload(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipDiskCache: Boolean,
        strategyCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun downloadBitmap(
        context: Context,
        url: String,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun downloadBitmap(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>?

    @Deprecated(message = "use universalLoadUrl instead")
    fun downloadBitmap(
        context: Context, url: String,
        widthPixel: Int,
        heightPixel: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>?

    @Deprecated(message = "use universalDownload instead")
    fun download(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    @Deprecated(message = "use universalDownlaod instead")
    fun download(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun cancelAllPreload(context: Context)

    /**
     * Empty nested class reached as IImageService.Placeholder; as a Kotlin nested class it holds
     * no reference to an IImageService, so it can be built without one.
     */
    class Placeholder

}
