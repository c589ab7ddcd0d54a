/*
 * Implements the registered image service on top of Glide, turning each call into a Glide request
 * whose options come from the caller's flags. Every full method follows the same path. It resolves
 * an activity from the context and stops with null if that activity is not alive. It rewrites the
 * URL or resource through OssImageCompressureUtil keyed by from, and an empty result ends the
 * call. It then picks a request manager, builds RequestOptions, attaches listeners, and finishes
 * with into an ImageView, into a preload target, or submit. The many short overloads only fill in
 * defaults and delegate. Preloads share a bounded queue of weak targets that cancelAllPreload
 * drains.
 */
package com.vi.basesdk.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.image.SafetyPreloadTarget
import app.image.options.ImageLoadOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.vi.baseapi.image.ImageResource
import com.vi.baseapi.service.image.IImageService
import com.vi.basesdk.image.drawable.MultiLayerTransitionDrawable
import com.vi.basesdk.image.util.OssImageCompressureUtil
import com.vi.basesdk.util.ActivityResolver
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import java.lang.ref.WeakReference
import java.util.LinkedList
import logging.Logger
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisLifecycle
import app.AppContext

/**
 * @Description: 图片加载
 */
@SuppressLint("CheckResult")
@ServiceRegister(serviceInterface = IImageService::class)
class GlideImageService : IImageService, AxisLifecycle {

    companion object {
        /**
         * Log tag, also imported by the placeholder fade listeners so their output shares one tag.
         */
        const val TAG = "ImageService-Glide"

        // 预加载队列最多保留的请求数
        private const val preloadQueueSize = 30
    }

    /**
     * Debug-level trace used by the universal load listeners for successful loads; failures are
     * logged through Logger.log instead.
     */
    private fun logMessage(s: String) {
        Logger.debug(TAG, s)
    }


    /**
     * Shared by preload, universalPreload and cancelAllPreload, and only touched inside
     * synchronized blocks on itself. New entries go at the tail and eviction takes the head, so
     * the oldest preload is cancelled first. Entries are weak references, so the queue alone keeps
     * no target reachable; an entry whose target was collected is just dropped when its turn
     * comes.
     */
    private val preloadQueue = LinkedList<WeakReference<Target<Drawable>>>()

    /**
     * Nothing to set up here; the preload queue is created together with the instance.
     */
    override fun init() {

    }

    override fun unInit() {

    }

    /**
     * Wraps the Glide request manager for the given context; unlike the load methods, no activity
     * liveness check is made first.
     */
    override fun with(context: Context): GlideRequestManagerWrapper {
        return GlideRequestManagerWrapper(Glide.with(context))
    }

    /**
     * Cancels every preload still tracked and leaves the queue empty. Clearing goes through a
     * request manager for the context passed here, not the one that started each request.
     */
    override fun cancelAllPreload(context: Context) {
        synchronized(preloadQueue) {
            if (preloadQueue.isNotEmpty()) {
                Logger.info(TAG, "cancelAllPreload")
                val requestManager = Glide.with(context)
                val i = preloadQueue.iterator()
                while (i.hasNext()) {
                    val target = i.next()
                    target.get()?.let {
                        requestManager.clear(it)
                    }
                    // The entry is removed whether or not its target was still reachable, so the
                    // queue is always empty once the loop ends.
                    i.remove()
                }
            }
        }
    }

    /**
     * @param widthPixel              下载图片的指定解码宽度
     * @param heightPixel             下载图片的指定解码高度
     * @param withAnimate             是否加载动画
     * @param centerCrop              是否需要centerCrop
     * @param skipMemoryCache         是否跳过内存缓存
     * @param skipDiskCache           是否跳过磁盘缓存
     * @param transformation          图片加载变换
     * @param format                  图片解码格式进行图片展示
     * @param listener                图片加载结果监听
     */
    override fun download(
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
    ): Target<Drawable>? {
        // When the context resolves to an activity that ActivityState reports as not alive, the
        // call returns null before any Glide work, since Glide refuses to start a load for a
        // destroyed activity. When no activity is found, it only logs and falls back to the plain
        // context below.
        val activity = ActivityResolver.resolve(context)
        if (activity != null) {
            if (ActivityState.isAlive(activity).not()) {
                Logger.log(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$url")
                return null
            }
        } else {
            Logger.log(TAG, "ImageView context is activity, null, rawResource=$url")
        }
        // The URL is rewritten according to from before use; an empty result means there is
        // nothing to fetch, so the caller gets null instead of a target.
        val processedUrl = OssImageCompressureUtil.instance.compressImageUrl(url, from)
        if (TextUtils.isEmpty(processedUrl)) return null
        // An activity-bound manager ties the request to that activity's lifecycle; without one,
        // Glide picks a manager from the raw context.
        val requestManager = activity?.let { Glide.with(it) } ?: Glide.with(context)
        val requestOptions = RequestOptions().apply {
            // The override applies only when both sides are positive. The short overloads pass -1
            // and -1, so their downloads keep the size submit() uses by default, which is the
            // original size.
            if (widthPixel > 0 && heightPixel > 0) {
                override(widthPixel, heightPixel)
            }
            if (!withAnimate) {
                dontAnimate()
            }
            if (centerCrop) {
                centerCrop()
            }
            if (skipMemoryCache) {
                skipMemoryCache(true)
            }
            // DATA stores the fetched source bytes on disk for reuse; NONE writes nothing to disk.
            if (skipDiskCache) {
                diskCacheStrategy(DiskCacheStrategy.NONE)
            } else {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            }
            if (transformation != null) {
                transform(transformation)
            }
            if (format != null) {
                format(format)
            }
        }
        // submit() starts the load without any view and returns a FutureTarget that the caller can
        // wait on or cancel. The listener is attached only when one is given.
        return requestManager.asDrawable().apply(requestOptions).load(processedUrl).also {
            if (listener != null) it.listener(listener)
        }.submit()
    }

    /**
     * @param widthPixel              下载图片的指定解码宽度
     * @param heightPixel             下载图片的指定解码高度
     * @param withAnimate             是否加载动画
     * @param centerCrop              是否需要centerCrop
     * @param skipMemoryCache         是否跳过内存缓存
     * @param skipDiskCache           是否跳过磁盘缓存
     * @param transformation          图片加载变换
     * @param format                  图片解码格式进行图片展示
     * @param listener                图片加载结果监听
     */
    override fun downloadBitmap(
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
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>? {
        // Same steps as download, but the builder is asBitmap, so the listener and the returned
        // target carry a Bitmap rather than a Drawable.
        val activity = ActivityResolver.resolve(context)
        if (activity != null) {
            if (ActivityState.isAlive(activity).not()) {
                Logger.log(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$url")
                return null
            }
        } else {
            Logger.log(TAG, "ImageView context is activity, null, rawResource=$url")
        }
        val processedUrl = OssImageCompressureUtil.instance.compressImageUrl(url, from)
        if (TextUtils.isEmpty(processedUrl)) return null
        val requestManager = activity?.let { Glide.with(it) } ?: Glide.with(context)
        val requestOptions = RequestOptions().apply {
            if (widthPixel > 0 && heightPixel > 0) {
                override(widthPixel, heightPixel)
            }
            if (!withAnimate) {
                dontAnimate()
            }
            if (centerCrop) {
                centerCrop()
            }
            if (skipMemoryCache) {
                skipMemoryCache(true)
            }
            if (skipDiskCache) {
                diskCacheStrategy(DiskCacheStrategy.NONE)
            } else {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            }
            if (transformation != null) {
                transform(transformation)
            }
            if (format != null) {
                format(format)
            }
        }
        return requestManager.asBitmap().apply(requestOptions).load(processedUrl).also {
            if (listener != null) it.listener(listener)
        }.submit()
    }

    /**
     * @param placeholderId           展位图
     * @param withAnimate             是否加载动画
     * @param centerCrop              是否需要centerCrop
     * @param withCache               是否使用缓存
     * @param transformation          图片加载变换
     */
    override fun load(
        context: Context,
        url: String?,
        imageView: ImageView,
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
    ): Target<Drawable>? {
        // A view without a context cannot supply a request manager, so the load is abandoned here.
        if (imageView.context == null) {
            Logger.log(TAG, "ImageView context is null, rawResource=$url")
            return null
        }
        val activity = ActivityResolver.resolve(imageView.context)
        if (activity != null) {
            if (ActivityState.isAlive(activity).not()) {
                Logger.log(TAG, "ImageView context is activity, isFinishing or isDestroyed, rawResource=$url")
                return null
            }
        } else {
            Logger.log(TAG, "ImageView context is activity, null, rawResource=$url")
        }

        val processedUrl = OssImageCompressureUtil.instance.compressImageUrl(url, from)
        // With an empty processed URL, a non-zero placeholder is set directly on the view so it
        // shows something. With no placeholder, only an error is logged. Either way no request is
        // made.
        if (TextUtils.isEmpty(processedUrl)) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error(TAG, "load processedUrl isEmpty")
            }
            return null
        }

        val requestManager = activity?.let { Glide.with(it) } ?: Glide.with(imageView.context)
        val requestOptions = RequestOptions().apply {
            if (placeholderId != 0) {
                placeholder(placeholderId)
            }
            if (!withAnimate) {
                dontAnimate()
            }
            if (centerCrop) {
                centerCrop()
            }
            // withCache false turns both caches off. true keeps memory caching at Glide's default
            // and stores source data on disk.
            if (withCache) {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            } else {
                skipMemoryCache(true)
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }
            // This check must stay after the cache branch: it overwrites whatever disk strategy
            // that branch chose, while leaving the memory-cache choice as it was.
            if (GlideConfiguration.StorageFlags.isLowStorageDevice) {
                // 针对低存储空间的设备，直接不缓存 不做任何会占用磁盘的操作
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }
            if (transformation != null) {
                transform(transformation)
            }
            if (format != null) {
                format(format)
            }
            // SIZE_ORIGINAL decodes at the image's own dimensions instead of the view's measured
            // size.
            if (loadOriginalSize) {
                override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            }
        }

        // listener() replaces any listeners already on the builder while addListener() appends.
        // The caller's listener therefore has to be set before the fade listener, or the fade
        // would be dropped. into(imageView) cancels any earlier request on the same view and
        // returns the ImageView target.
        return requestManager.asDrawable().apply(requestOptions).load(processedUrl).also {
            if (listener != null) it.listener(listener)
            if (withLoadAnimation) it.addListener(PlaceholderFadeListener(placeholderId))
        }.into(imageView)
    }

    override fun loadWebp(
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>? {
        return loadWebp(imageView.context, url, imageView, from)
    }

    /**
     * Fills in defaults for the full loadWebp: no placeholder, no transformation, RGB_565
     * decoding, no listener, fitted size and fade enabled.
     */
    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>? {
        return loadWebp(
            context,
            url,
            imageView,
            0,
            null,
            DecodeFormat.PREFER_RGB_565,
            null,
            false,
            true,
            from
        )
    }

    /**
     * WebP variant of load. It has no animate or centerCrop flags, always asks for DATA disk
     * caching except on low-storage devices, and fades through PlaceholderFadeListenerThree.
     */
    override fun loadWebp(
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
    ): Target<Drawable>? {
        if (imageView.context == null) {
            Logger.log(TAG, "ImageView context is null, rawResource=$url")
            return null
        }
        val activity = ActivityResolver.resolve(imageView.context)
        if (activity != null) {
            if (ActivityState.isAlive(activity).not()) {
                Logger.log(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$url")
                return null
            }
        } else {
            Logger.log(TAG, "ImageView context is activity, null, rawResource=$url")
        }

        val processedUrl = OssImageCompressureUtil.instance.compressImageUrl(url, from)
        if (TextUtils.isEmpty(processedUrl)) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error(TAG, "loadWebp processedUrl isEmpty")
            }
            return null
        }

        val requestManager = activity?.let { Glide.with(it) } ?: Glide.with(imageView.context)
        val requestOptions = RequestOptions().apply {
            // DATA is set first so that the low-storage check right after it can replace it with
            // NONE.
            diskCacheStrategy(DiskCacheStrategy.DATA)
            if (GlideConfiguration.StorageFlags.isLowStorageDevice) {
                // 针对低存储空间的设备，直接不缓存 不做任何会占用磁盘的操作
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }
            if (placeholderId != 0) {
                placeholder(placeholderId)
            }
            if (transformation != null) {
                transform(transformation)
            }
            if (format != null) {
                format(format)
            }
            if (loadOriginalSize) {
                override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            }
        }

        return requestManager.asDrawable().apply(requestOptions).load(processedUrl).also {
            if (listener != null) it.listener(listener)
            if (withLoadAnimation) it.addListener(PlaceholderFadeListenerThree(placeholderId))
        }.into(imageView)
    }

    /**
     * 预加载图片到本地，不会去ImageView去加载图片，仅仅只是下载。
     * @param widthPixel              preload图片的指定解码宽度
     * @param heightPixel             preload图片的指定解码高度
     * @param withAnimate             是否加载动画
     * @param centerCrop              是否需要centerCrop
     * @param skipDiskCache           是否跳过磁盘缓存
     * @param strategyCache           是否进行强制缓存策略
     * @param transformation          图片加载变换
     * @param format                  图片解码格式进行图片展示
     * @param listener                图片加载结果监听
     */
    override fun preload(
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
    ): Target<Drawable>? {
        // Same liveness check and URL rewriting as download; the difference lies in the options
        // and the target used below.
        val activity = ActivityResolver.resolve(context)
        if (activity != null) {
            if (ActivityState.isAlive(activity).not()) {
                Logger.log(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$url")
                return null
            }
        } else {
            Logger.log(TAG, "ImageView context is activity, null, rawResource=$url")
        }
        val processedUrl = OssImageCompressureUtil.instance.compressImageUrl(url, from)
        if (TextUtils.isEmpty(processedUrl)) return null
        val requestManager = activity?.let { Glide.with(it) } ?: Glide.with(context)
        val requestOptions = RequestOptions().apply {
            // LOW priority makes Glide schedule preloads after requests of higher priority.
            priority(Priority.LOW)
            if (widthPixel > 0 && heightPixel > 0) {
                override(widthPixel, heightPixel)
            }
            if (!withAnimate) {
                dontAnimate()
            }
            if (centerCrop) {
                centerCrop()
            }
            // skipDiskCache here also turns memory caching off.
            if (skipDiskCache) {
                skipMemoryCache(true)
                diskCacheStrategy(DiskCacheStrategy.NONE)
            } else {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            }
            // strategyCache is checked last and restores DATA even when skipDiskCache chose NONE,
            // while memory caching stays off. Example: skipDiskCache=true with strategyCache=true
            // gives skipMemoryCache(true) with DATA on disk.
            if (strategyCache) {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            }
            if (transformation != null) {
                transform(transformation)
            }
            if (format != null) {
                format(format)
            }
        }
        // The load goes into a target from SafetyPreloadTarget sized SIZE_ORIGINAL on both sides
        // rather than into a view, so nothing is displayed.
        val submitTarget: Target<Drawable> = SafetyPreloadTarget.create(requestManager, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        // into returns the same target it was given; that target is what the queue tracks and what
        // the caller receives.
        val preload: Target<Drawable> = requestManager.asDrawable().apply(requestOptions).load(processedUrl).also {
            if (listener != null) it.listener(listener)
        }.into(submitTarget)
        synchronized(preloadQueue) {
            // Caps the queue at preloadQueueSize. With 30 entries, the next call removes the
            // oldest, clears its request if the target is still reachable, then appends, leaving
            // 30 again. The clear uses this call's request manager.
            if (preloadQueue.size >= preloadQueueSize) {
                preloadQueue.removeFirst().get()?.let {
                    requestManager.clear(it)
                }
            }
            preloadQueue.addLast(WeakReference(preload))
        }
        return preload
    }

    /**
     * 在非imageView的情况下，对文件资源下载到本地进行预加载
     * @param priority                相较于展示视图的加载优先级
     */
    override fun universalPreload(
        context: Context,
        resource: Any,
        listener: RequestListener<Drawable>?,
        priority: Priority?,
        from: Int
    ): Target<Drawable>? {
        if (GlideConfiguration.StorageFlags.isLowStorageDevice) {
            // 针对低存储空间的设备，直接不缓存 不做任何会占用磁盘的操作，这个universalPreload函数只会走磁盘缓存策略，所以低存储空间的设备不进行提前加载资源操作
            return null
        }
        val activity = ActivityResolver.resolve(context)
        if (activity != null) {
            if (ActivityState.isAlive(activity).not()) {
                Logger.log(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource")
                return null
            }
        } else {
            Logger.log(TAG, "ImageView context is activity, null, rawResource=$resource")
        }
        // Off the main thread, only a warning with the current stack trace is logged; the load
        // still goes ahead.
        if (YYTaskExecutor.isMainThread().not()) {
            Logger.warnFormat(TAG, "Something wrong in Asynchronous thread %s", Log.getStackTraceString(RuntimeException()))
        }
        // ImageResource values are resized and strings are rewritten, both keyed by from; any
        // other model is passed to Glide unchanged.
        val processedUrl: Any? = when (resource) {
            is ImageResource -> OssImageCompressureUtil.instance.resizeResource(from, resource)
            is String -> OssImageCompressureUtil.instance.compressImageUrl(resource, from)
            else -> resource
        }

        // Only an empty string stops the call here; models of other types are not checked.
        if (processedUrl is String && processedUrl.isEmpty()) return null
        val requestManager = activity?.let { Glide.with(it) } ?: Glide.with(context)
        val requestOptions = RequestOptions().apply {
            // A null priority falls back to LOW here, whereas universalDownload leaves Glide's
            // default in place.
            if (priority != null) {
                priority(priority)
            } else {
                priority(Priority.LOW)
            }
            diskCacheStrategy(DiskCacheStrategy.DATA)
            // RGB_565 decoding is fixed on this path whatever the caller wants.
            format(DecodeFormat.PREFER_RGB_565)
        }
        val submitTarget: Target<Drawable> = SafetyPreloadTarget.create(requestManager, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        requestManager.asDrawable().apply(requestOptions).load(processedUrl).also {
            if (listener != null) it.listener(listener)
        }.into(submitTarget)
        // Same bounded queue handling as preload; removeAt(0) takes the oldest entry.
        synchronized(preloadQueue) {
            if (preloadQueue.size >= preloadQueueSize) {
                preloadQueue.removeAt(0).get()?.let {
                    requestManager.clear(it)
                }
            }
            preloadQueue.addLast(WeakReference(submitTarget))
        }
        // The caller gets the preload target itself, so clearing it through Glide cancels the
        // load.
        return submitTarget
    }

    /**
     * 对文件资源下载到本地
     * @param listener                图片加载结果监听
     * @param priority                相较于展示视图的加载优先级
     */
    override fun universalDownload(
        context: Context,
        resource: Any,
        listener: RequestListener<Drawable>?,
        priority: Priority?,
        from: Int
    ): Target<Drawable>? {
        // Works like universalPreload without the low-storage and thread checks and without queue
        // tracking; the result is a FutureTarget from submit().
        val activity = ActivityResolver.resolve(context)
        if (activity != null) {
            if (ActivityState.isAlive(activity).not()) {
                Logger.log(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource")
                return null
            }
        } else {
            Logger.log(TAG, "ImageView context is activity, null, rawResource=$resource")
        }
        val processedUrl: Any? = when (resource) {
            is ImageResource -> OssImageCompressureUtil.instance.resizeResource(from, resource)
            is String -> OssImageCompressureUtil.instance.compressImageUrl(resource, from)
            else -> resource
        }

        if (processedUrl is String && processedUrl.isEmpty()) return null
        val requestManager = activity?.let { Glide.with(it) } ?: Glide.with(context)
        val requestOptions = RequestOptions().apply {
            // With a null priority none is set, so Glide's default applies.
            if (priority != null) {
                priority(priority)
            }
            diskCacheStrategy(DiskCacheStrategy.DATA)
            format(DecodeFormat.PREFER_RGB_565)
        }
        return requestManager.asDrawable().apply(requestOptions).load(processedUrl).also {
            if (listener != null) it.listener(listener)
        }.submit()
    }

    /**
     * 通用加载方法
     */
    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>? {
        // Delegates with no listener. Here imageCacheStrategy is non-null by signature, but the
        // full version also accepts null.
        return universalLoadUrl(resource, imageView, placeholderId, null, loadOriginalSize, withLoadAnimation, imageCacheStrategy, loadAnimHidePlaceHolderLayer, from)
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions?,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>? {
        // Adds dontTransformation=false to reach the full version.
        return universalLoadUrl(resource, imageView, placeholderId, listener, loadOriginalSize, withLoadAnimation, imageCacheStrategy, loadAnimHidePlaceHolderLayer, from, false)
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions?,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int,
        dontTransformation: Boolean
    ): Target<Drawable>? {
        if (imageView.context == null) {
            Logger.log(TAG, "ImageView context is null, rawResource=$resource")
            return null
        }
        val activity = ActivityResolver.resolve(imageView.context)
        if (activity != null) {
            if (ActivityState.isAlive(activity).not()) {
                Logger.log(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource")
                return null
            }
        } else {
            Logger.log(TAG, "ImageView context is activity, null, rawResource=$resource")
        }

        // Same model rewriting as universalPreload, keyed by from.
        val processedUrl: Any? = when (resource) {
            is ImageResource -> OssImageCompressureUtil.instance.resizeResource(from, resource)
            is String -> OssImageCompressureUtil.instance.compressImageUrl(resource, from)
            else -> resource
        }

        // An empty rewritten string shows the placeholder if there is one and returns null,
        // without the error log the URL load methods write.
        if (processedUrl is String && processedUrl.isEmpty()) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            }
            return null
        }

        val requestManager = activity?.let { Glide.with(it) } ?: Glide.with(imageView.context)
        val requestOptions = RequestOptions().apply {
            if (placeholderId != 0) {
                placeholder(placeholderId)
            }
            // Caller options decide both the disk strategy and memory skipping. Without options,
            // source data goes to disk and memory caching stays at Glide's default.
            if (imageCacheStrategy != null) {
                diskCacheStrategy(imageCacheStrategy.getDiskCacheStrategy())
                skipMemoryCache(imageCacheStrategy.getSkipMemoryCache())
            } else {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            }
            if (GlideConfiguration.StorageFlags.isLowStorageDevice) {
                // 针对低存储空间的设备，直接不缓存 不做任何会占用磁盘的操作
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }
            // RGB_565 is always used here, so the caller cannot request a different decode format
            // on this path.
            format(DecodeFormat.PREFER_RGB_565)
            if (loadOriginalSize) {
                override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            }
            // dontTransform also stops into(imageView) from adding a transformation based on the
            // view's scale type.
            if (dontTransformation) {
                dontTransform()
            }
        }

        // Each branch adds exactly one internal listener with addListener after the caller's
        // listener(), so the caller's listener is kept alongside it.
        val requestBuilder = requestManager.asDrawable().apply(requestOptions).load(processedUrl).also {
            if (listener != null) {
                it.listener(listener)
            }
            if (withLoadAnimation) {
                it.addListener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        logMessage("onResourceReady->model=$model, dataResource=${dataSource?.name} $imageView")
                        // The fade runs only for an ImageView target with a non-zero placeholder
                        // and a result not served from memory cache. Animated WebP and GIF
                        // drawables are returned to Glide unchanged.
                        if (target is ImageViewTarget<*> && placeholderId != 0 && dataSource != DataSource.MEMORY_CACHE) {
                            if (resource !is WebpDrawable && resource !is GifDrawable) {
                                val placeHolderDrawable = ContextCompat.getDrawable(AppContext.getContext(), placeholderId)
                                // Layer 0 is the placeholder and layer 1 is the loaded image.
                                val transitionDrawable = MultiLayerTransitionDrawable(arrayOf(placeHolderDrawable, resource), false)
                                transitionDrawable.duration = 200 // 设置过度时间
                                (target.view as ImageView?)?.setImageDrawable(transitionDrawable)
                                // loadAnimHidePlaceHolderLayer only chooses reverseTransition over
                                // startTransition on the same two layers.
                                if (!loadAnimHidePlaceHolderLayer) {
                                    transitionDrawable.startTransition(1)
                                } else {
                                    transitionDrawable.reverseTransition(1)
                                }
                                // Returning true tells Glide this listener has already set the
                                // view's drawable, so the target does not set it again.
                                return true
                            }
                        }
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        Logger.log(TAG, "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
                        return false
                    }
                })
            } else {
                // Without the fade, success and failure are only logged and Glide updates the
                // target as usual.
                it.addListener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        logMessage("onResourceReady->model=$model, dataResource=${dataSource?.name} $imageView ")
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        Logger.log(TAG, "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
                        return false
                    }
                })
            }
        }
        // The view's tag is logged before into replaces any request already running for this view.
        logMessage("Load Image $processedUrl -> $imageView  PreRequest: ${imageView.tag}")
        return requestBuilder.into(imageView)
    }

    /**
     * Same as the URL load, but the model is a drawable resource id. An id of 0 counts as no image
     * and is handled like an empty URL. The fade uses PlaceholderFadeListenerTwo.
     */
    override fun load(
        context: Context,
        @DrawableRes imageRes: Int,
        imageView: ImageView,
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
    ): Target<Drawable>? {
        if (imageView.context == null) {
            Logger.log(TAG, "ImageView context is null, rawResource=$imageRes")
            return null
        }
        val activity = ActivityResolver.resolve(imageView.context)
        if (activity != null) {
            if (ActivityState.isAlive(activity).not()) {
                Logger.log(TAG, "ImageView context is activity, isFinishing or isDestroyed, rawResource=$imageRes")
                return null
            }
        } else {
            Logger.log(TAG, "ImageView context is activity, null, rawResource=$imageRes")
        }

        if (imageRes == 0) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error(TAG, "load imageRes == 0")
            }
            return null
        }

        val requestManager = activity?.let { Glide.with(it) } ?: Glide.with(imageView.context)
        val requestOptions = RequestOptions().apply {
            if (placeholderId != 0) {
                placeholder(placeholderId)
            }
            if (!withAnimate) {
                dontAnimate()
            }
            if (centerCrop) {
                centerCrop()
            }
            if (withCache) {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            } else {
                skipMemoryCache(true)
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }
            if (GlideConfiguration.StorageFlags.isLowStorageDevice) {
                // 针对低存储空间的设备，直接不缓存 不做任何会占用磁盘的操作
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }
            if (transformation != null) {
                transform(transformation)
            }
            if (format != null) {
                format(format)
            }
            if (loadOriginalSize) {
                override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            }
        }

        return requestManager.asDrawable().apply(requestOptions).load(imageRes).also {
            if (listener != null) it.listener(listener)
            if (withLoadAnimation) it.addListener(PlaceholderFadeListenerTwo(placeholderId))
        }.into(imageView)
    }

    /**
     * GIF shortcuts call load with animation on, no centerCrop, no transformation, and format null
     * so Glide's default decoding is kept. Original size is off and the fade is on. The overloads
     * vary only placeholder, cache flag, listener and, in one case, a resource id instead of a
     * URL.
     */
    override fun loadGif(url: String?, imageView: ImageView, from: Int): Target<Drawable>? {
        return load(imageView.context, url, imageView, 0, true, false, true, null, null, null, false, true, from)
    }

    override fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, true, false, true, null, null, null, false, true, from)
    }

    override fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, true, false, true, null, null, requestListener, false, true, from)
    }

    override fun loadGif(
        @DrawableRes imageRes: Int,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return load(imageView.context, imageRes, imageView, placeholderId, true, false, true, null, null, requestListener, false, true, from)
    }

    override fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withCache: Boolean,
        from: Int
    ): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, true, false, withCache, null, null, null, false, true, from)
    }

    override fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withCache: Boolean,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, true, false, withCache, null, null, requestListener, false, true, from)
    }

    /**
     * URL shortcuts differ from the GIF ones by dontAnimate and RGB_565 decoding. Each overload
     * varies only placeholder, fade, original size, centerCrop, caching, transformation or
     * listener.
     */
    override fun loadUrl(url: String?, imageView: ImageView, from: Int): Target<Drawable>? {
        return load(imageView.context, url, imageView, 0, false, false, true, null, DecodeFormat.PREFER_RGB_565, null, false, true, from)
    }

    override fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, false, false, true, null, DecodeFormat.PREFER_RGB_565, null, false, true, from)
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, false, false, true, null, DecodeFormat.PREFER_RGB_565, null, false, withLoadAnimation, from)
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int,
        loadOriginalSize: Boolean
    ): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, false, false, true, null, DecodeFormat.PREFER_RGB_565, null, loadOriginalSize, true, from)
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, false, false, true, null, DecodeFormat.PREFER_RGB_565, requestListener, false, true, from)
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        from: Int
    ): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, false, centerCrop, withCache, null, DecodeFormat.PREFER_RGB_565, null, false, true, from)
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        from: Int
    ): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, false, centerCrop, withCache, transformation, DecodeFormat.PREFER_RGB_565, null, false, true, from)
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, false, centerCrop, withCache, null, DecodeFormat.PREFER_RGB_565, requestListener, false, true, from)
    }

    /**
     * Passes NORMAL priority explicitly rather than the null the full version also accepts.
     */
    override fun universalDownload(context: Context, resource: Any, from: Int): Target<Drawable>? {
        return universalDownload(context, resource, null, Priority.NORMAL, from)
    }

    override fun download(
        context: Context,
        url: String,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        // -1 sizes skip the override; animation and centerCrop are off, and both caches stay on.
        return download(context, url, -1, -1, false, false, false, false, null, DecodeFormat.PREFER_RGB_565, listener, from)
    }

    override fun downloadBitmap(
        context: Context,
        url: String,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>? {
        return downloadBitmap(context, url, -1, -1, false, false, false, false, null, DecodeFormat.PREFER_RGB_565, listener, from)
    }

    override fun download(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        // When explicit sizes are given, the shortcut also turns centerCrop on.
        return download(context, url, widthPixel, heightPixel, false, true, false, false, null, DecodeFormat.PREFER_RGB_565, listener, from)
    }

    override fun downloadBitmap(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>? {
        return downloadBitmap(context, url, widthPixel, heightPixel, false, true, false, false, null, DecodeFormat.PREFER_RGB_565, listener, from)
    }

    override fun loadWebp(url: String?, imageView: ImageView, placeholderId: Int, from: Int): Target<Drawable>? {
        return loadWebp(imageView.context, url, imageView, placeholderId, from)
    }

    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>? {
        return loadWebp(context, url, imageView, placeholderId, null, DecodeFormat.PREFER_RGB_565, null, false, true, from)
    }

    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return loadWebp(context, url, imageView, placeholderId, null, DecodeFormat.PREFER_RGB_565, requestListener, false, true, from)
    }

    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        format: DecodeFormat?,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return loadWebp(context, url, imageView, placeholderId, null, format, requestListener, false, true, from)
    }

    override fun preload(
        context: Context,
        url: String,
        strategyCache: Boolean,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        // No size override, no animation, disk caching on and RGB_565 decoding; the sized variant
        // below also turns centerCrop on.
        return preload(context, url, -1, -1, false, false, false, strategyCache, null, DecodeFormat.PREFER_RGB_565, listener, from)
    }

    override fun preload(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        strategyCache: Boolean,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return preload(context, url, widthPixel, heightPixel, false, true, false, strategyCache, null, DecodeFormat.PREFER_RGB_565, listener, from)
    }

    /**
     * LOW priority, the same value the full method uses when priority is null.
     */
    override fun universalPreload(context: Context, resource: Any, from: Int): Target<Drawable>? {
        return universalPreload(context, resource, null, Priority.LOW, from)
    }

    /**
     * Defaults: no listener, fitted size, fade on, no cache options, and
     * loadAnimHidePlaceHolderLayer false so the fade uses startTransition.
     */
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int, from: Int): Target<Drawable>? {
        return universalLoadUrl(resource, imageView, placeholderId, null, false, true, null, false, from)
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        imageCacheStrategy: ImageLoadOptions,
        from: Int
    ): Target<Drawable>? {
        return universalLoadUrl(resource, imageView, placeholderId, null, false, true, imageCacheStrategy, false, from)
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return universalLoadUrl(resource, imageView, placeholderId, listener, false, true, null, false, from)
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>? {
        return universalLoadUrl(resource, imageView, placeholderId, null, loadOriginalSize, withLoadAnimation, null, false, from)
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>? {
        return universalLoadUrl(resource, imageView, placeholderId, null, loadOriginalSize, withLoadAnimation, null, loadAnimHidePlaceHolderLayer, from)
    }

}
