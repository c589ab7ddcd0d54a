/*
 * Static helpers for loading images into views, preloading images and fetching bitmaps. Most
 * methods look up IImageService from AxisService on every call and do nothing, or return null,
 * when no service is available. The two bitmap methods call Glide directly: they cache decoded
 * resources on disk, skip the memory cache and fit the image to the centre. They drop disk caching
 * when GlideConfiguration has marked the device as low on storage. preloadWithStrategy moves
 * itself to the main thread before it calls the service.
 */
package com.vi.basesdk.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.vi.baseapi.service.image.IImageService;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.axis.AxisService;
import logging.Logger;
import app.AppContext;

public class ImageLoader2 {

    public static void loadImageResource(int resourceId, ImageView imageView) {
        IImageService iImageService = AxisService.factory.getService(IImageService.class);
        if (iImageService != null) {
            // The resource id is passed as the model in place of a URL; the service call is
            // otherwise the same as in displayUrl.
            iImageService.universalLoadUrl(resourceId, imageView, 0, -1);
        }
    }

    public static Target loadImageWithPlaceholder(String url, ImageView iv, @DrawableRes int placeHolderId) {
        IImageService iImageService = AxisService.factory.getService(IImageService.class);
        if (iImageService != null) {
            return iImageService.universalLoadUrl(url, iv, placeHolderId, -1);
        }
        // Returns null when the service is missing, so callers must check before using the target.
        return null;
    }

    public static void displayUrl(String url, ImageView imageView) {
        IImageService iImageService = AxisService.factory.getService(IImageService.class);
        if (iImageService != null)
            iImageService.universalLoadUrl(url, imageView, 0, -1);
    }

    /**
     * Makes the same call as displayUrl.
     */
    public static void displayUrlDefault(String url, ImageView imageView) {
        IImageService iImageService = AxisService.factory.getService(IImageService.class);
        if (iImageService != null)
            iImageService.universalLoadUrl(url, imageView, 0, -1);
    }

    // 自定义占位符
    public static void loadUrlWithPlaceholderFlags(String url,
                                                   ImageView imageView, @DrawableRes int placeHolderResId) {
        IImageService iImageService = AxisService.factory.getService(IImageService.class);
        if (iImageService != null)
            iImageService.universalLoadUrl(url, imageView, placeHolderResId, false, false, -1);
    }

    public static void preloadImage(Context context, String url, RequestListener<Drawable> listener) {
        IImageService iImageService = AxisService.factory.getService(IImageService.class);
        if (iImageService != null)
            iImageService.universalPreload(context, url, listener, Priority.LOW, 5);
    }

    // 返回的不是bitmap,而是泛型的target
    @SuppressLint("CheckResult")
    public static Target loadBitmapTarget(Context context, String url, int width, int height,
                                          RequestListener<Bitmap> requestListener) {
        // Caches the transformed resource on disk, not the source data, and never reads from or
        // writes to the memory cache.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true).fitCenter();

        // Reads the flag applyOptions set; if Glide has not yet been set up, it is still false and
        // disk caching stays on.
        if (GlideConfiguration.StorageFlags.isLowStorageDevice) {
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        // The returned target is future-like: callers can wait on it or cancel it, and the result
        // or failure also reaches the listener.
        return Glide.with(context).asBitmap().load(url)
                .apply(options)
                .listener(requestListener)
                .submit(width, height);
    }

    @SuppressLint("CheckResult")
    public static void preloadBitmap(Context context, String url, RequestListener<Bitmap> requestListener) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true).fitCenter();
        if (GlideConfiguration.StorageFlags.isLowStorageDevice) {
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // With no size given, submit loads at the original image size; the returned target is
        // dropped, so results arrive only through the listener.
        Glide.with(context).asBitmap().load(url)
                .apply(options)
                .listener(requestListener)
                .submit();
    }

    /**
     * 在主线程预加载图片
     */
    public static void preloadWithStrategy(String url, DiskCacheStrategy diskCacheStrategy) {
        IImageService iImageService = AxisService.factory.getService(IImageService.class);
        if (iImageService != null) {
            // On the main thread, the service preloads at once. Off it, the call is re-posted and
            // runs this method again on the main thread, where it takes the first branch.
            if (YYTaskExecutor.isMainThread()) {
                iImageService.universalPreload(AppContext.context, url, 5);
            } else {
                YYTaskExecutor.postToMainThread(() -> preloadOnMainThread(url, diskCacheStrategy));
                // Logged each time a call has to hop to the main thread.
                Logger.warn("Image", "Preload in Main Thread");
            }
        }
    }

    private static void preloadOnMainThread(String url, DiskCacheStrategy diskCacheStrategy) {
        ImageLoader2.preloadWithStrategy(url, diskCacheStrategy);
    }

    /**
     * 预拉取图片
     */
    public static void preloadData(String url) {
        // Asks for the DATA strategy, meaning the source data in the disk cache.
        preloadWithStrategy(url, DiskCacheStrategy.DATA);
    }

}
