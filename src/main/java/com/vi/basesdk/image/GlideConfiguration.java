/*
 * Glide app module that sets global image loading defaults at startup and registers custom model
 * loaders. From the device's large memory class, applyOptions either sets a size-calculated memory
 * cache or makes requests downsample and skip the memory cache. From free external storage, it
 * either sets an external disk cache or turns disk caching off, and records the result in
 * StorageFlags. ImageLoader2 reads that flag to disable disk caching in its own Glide requests.
 * Before applyOptions runs, the flag holds its default of false. registerComponents routes
 * GlideUrl loads through an OkHttp client, adds a loader for ImageResource models and puts the
 * quic Uri loader ahead of the default Uri loaders.
 */
package com.vi.basesdk.image;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.Excludes;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.YYLruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.vi.baseapi.image.ImageResource;
import com.vi.basesdk.util.FileUtil3;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.http.OkhttpClientMgr;
import logging.Logger;

import java.io.File;
import java.io.InputStream;

@GlideModule
@Excludes({OkHttpLibraryGlideModule.class})
public class GlideConfiguration extends AppGlideModule {
    // Compared with ActivityManager.getLargeMemoryClass, which is in megabytes; devices below 127
    // are treated as low RAM.
    private static int memoryClassThreshold = 127;

    // Returns whole megabytes free on primary external storage, or 0 when it is not mounted, which
    // applyOptions then treats as low storage.
    public static long getExternalStorageFreeMb() {
        long free = 0;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            // Integer division truncates. For example, 262144 free blocks of 4096 bytes give
            // 1073741824 bytes, which is 1024 MB.
            free = availCount * blockSize / 1024 / 1024;
        }
        Logger.infoFormat("GlideConfiguration", " %d MB External Storage Left", free);
        return free;
    }

    // Global mutable flag written only by applyOptions and read by image requests built outside
    // Glide's default options.
    public static class StorageFlags {
        public static boolean isLowStorageDevice = false;
    }

    // A positive size gets an LRU bitmap pool; zero or a negative size gets an adapter that keeps
    // no bitmaps for reuse.
    private static BitmapPool createBitmapPool(long sizeMB) {
        if (sizeMB > 0) {
            return new YYLruBitmapPool(sizeMB);
        } else {
            return new BitmapPoolAdapter();
        }
    }

    // Always asks for half the requested size, whatever the source size, and rounds the sample
    // size toward quality. For example, a 1000x800 request decodes toward 500x400.
    private static final class QualityDownsampleStrategy extends DownsampleStrategy {
        private static final QualityDownsampleStrategy INSTANCE = new QualityDownsampleStrategy();

        @Override
        public SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight, int requestedWidth,
                                                        int requestedHeight) {
            return SampleSizeRounding.QUALITY;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return 0.5f;
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        RequestOptions requestOptions = new RequestOptions();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha channel.
        requestOptions = requestOptions.format(DecodeFormat.PREFER_RGB_565);
        // Glide's RequestOptions setters change this object and return it, so calls whose result
        // is not assigned still take effect; that is why the CheckResult warning is suppressed.
        requestOptions.disallowHardwareConfig();

        Logger.info("GlideConfiguration", "GLIDE_MEMORY_CACHE_LIMIT =" + memoryClassThreshold);

        // Uses Glide's device-based defaults for both the memory cache size and the bitmap pool
        // size below.
        final MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .build();

        if (isLowRamDevice(activityManager)) {
            // low ram device: downsample images and skip the memory cache
            Logger.info("GlideConfiguration", "isLowRamDevice = true");
            requestOptions.downsample(QualityDownsampleStrategy.INSTANCE);
            requestOptions.skipMemoryCache(true);
        } else {
            Logger.info("GlideConfiguration", "isLowRamDevice = false");
            // Any IllegalStateException from measuring a resource is logged and counts as size 0,
            // so the cache does not fail while accounting for it.
            builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()) {
                @Override
                protected int getSize(@Nullable Resource<?> item) {
                    try {
                        return super.getSize(item);
                    } catch (IllegalStateException e) {
                        Logger.errorWithThrowable("GlideConfiguration", "Catch Exception! ", e);
                        return 0;
                    }
                }
            });
        }

        // don't retain active resources
        builder.setIsActiveResourceRetentionAllowed(false);

        long freeMb = getExternalStorageFreeMb();
        // At 100 MB or less, no disk cache is set and default requests disable disk caching. For
        // example, 80 MB free gives NONE and sets the flag to true.
        if (freeMb <= 100) {
            StorageFlags.isLowStorageDevice = true;
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            StorageFlags.isLowStorageDevice = false;
            // The disk cache is a tenth of free space, capped at 100 MB, then converted to bytes.
            // For example, 600 MB free gives 60 MB (62914560 bytes), and 5000 MB free is capped at
            // 100 MB.
            long calcSizeMb = freeMb / 10;
            if (calcSizeMb > 100) {
                calcSizeMb = 100;
            }
            calcSizeMb *= 1024 * 1024;
            builder.setDiskCache(new
                    DiskLruCacheFactory(DiskCache.getExternalFilesDir(context, "glidecache").getAbsolutePath(),
                    calcSizeMb));

            // The cache lives under the external files directory; this deletes the directory of
            // the same name under the internal files path.
            FileUtil3.deleteDir(FileUtil3.getFilesDirPath(context) + File.separator + "glidecache", true);
        }

        // The bitmap pool is set in both RAM branches, sized by the same calculator.
        builder.setBitmapPool(createBitmapPool(calculator.getBitmapPoolSize()));

        Logger.infoFormat("GlideConfiguration", "isLowStorageDevice = %b", StorageFlags.isLowStorageDevice);
        // Set after all the option changes above, so the defaults include format, downsampling,
        // memory and disk choices.
        builder.setDefaultRequestOptions(requestOptions);

        if (BasicConfig.getInstance().isDebuggable()) {
            builder.setLogLevel(Log.VERBOSE);
        } else {
            builder.setLogLevel(Log.WARN);
        }
        Logger.info("GlideConfiguration", "GlideConfiguration apply Options Success!");
    }

    private boolean isLowRamDevice(ActivityManager activityManager) {
        // A lower value means the system allows the app less heap, even with largeHeap.
        return activityManager.getLargeMemoryClass() < memoryClassThreshold;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        // Replaces Glide's stock network loader with one built on the image OkHttp client; the
        // Excludes annotation keeps the OkHttp integration module from registering its own.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(
                OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_IMAGE)));
        //扩展Glide加载的资源
        //glide的加载过程是 ModelLoader<Model,Data>  => Decoder<Data,Resource> => Transformation<Resource>
        registry.append(ImageResource.class, InputStream.class, new ModelLoaderFactory<ImageResource,
                InputStream>() {
            @NonNull
            @Override
            public ModelLoader<ImageResource, InputStream>
            build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new ImageResourceLoader(multiFactory.build(String.class, InputStream.class));
            }

            @Override
            public void teardown() {

            }

        });
        // Prepended so the quic loader is asked before the default Uri loaders; its handles check
        // lets every other scheme fall through to them.
        registry.prepend(Uri.class, InputStream.class, new ModelLoaderFactory<Uri, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<Uri,
                    InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new
                        UriModelLoader(multiFactory.build(GlideUrl.class, InputStream.class));
            }

            @Override
            public void teardown() {

            }
        });
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide ignores modules declared in the manifest and uses only annotated modules such as
        // this one.
        return false;
    }
}
