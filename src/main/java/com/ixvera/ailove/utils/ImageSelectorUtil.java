package com.ixvera.ailove.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.ixtebex.lang.utils.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads pictures into Fresco views: URLs, local paths (taken as files), resource ids and URIs,
 * at the view's size or resized.
 */
public class ImageSelectorUtil {

    /** A path that starts with "/" is a local file; anything else is parsed as a URI. */
    static Uri toUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
    }

    public static void loadPathDefaultSize(SimpleDraweeView view, String path) {
        loadUriDefaultSize(view, toUri(path));
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        loadPathDefaultSize(view, url);
    }

    public static void loadImageUrl(SimpleDraweeView view, String url) {
        loadPathDefaultSize(view, url);
    }

    public static void loadUriDefaultSize(SimpleDraweeView view, Uri uri) {
        if (view != null) {
            view.setImageURI(uri);
        }
    }

    public static void loadResource(SimpleDraweeView view, int resId) {
        loadUriDefaultSize(view, new Uri.Builder().scheme("res").path(String.valueOf(resId)).build());
    }

    /** Animated pictures (GIF, animated WebP) play as soon as they are loaded when autoPlay is set. */
    public static void loadPathAutoPlay(SimpleDraweeView view, String path, boolean autoPlay) {
        if (view == null) {
            return;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(toUri(path))
                .setAutoPlayAnimations(autoPlay)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /** Decodes the picture at the given size; null options load it at the view's size. */
    public static void loadPathWithOptions(SimpleDraweeView view, String path, ResizeOptions options) {
        Uri uri = toUri(path);
        if (view == null) {
            return;
        }
        if (uri == null || options == null) {
            loadUriDefaultSize(view, uri);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(options).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    public static void loadResizedImage(SimpleDraweeView view, String url, ResizeOptions options) {
        loadPathWithOptions(view, url, options);
    }

    public interface OnCompressPicListener {
        void onCompressPath(ArrayList<String> list);

        void onGiftPathError(String src, String dest);
    }

    /**
     * Compresses the pictures into the temp cache on a worker thread (a GIF is copied as it is) and
     * hands the paths of the results to the listener on the main thread. A GIF that can't be copied
     * stops the run with onGiftPathError; a picture that fails to compress is left out.
     */
    public static void compressPics(final List<String> paths, final OnCompressPicListener listener) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
                final ArrayList<String> result = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    final String src = paths.get(i);
                    final File dest = new File(dir, System.currentTimeMillis() + "_" + i);
                    if (src.toLowerCase().endsWith(".gif")) {
                        if (!FileUtils.copyFile(new File(src), dest)) {
                            TaskExecutor.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onGiftPathError(src, dest.getAbsolutePath());
                                }
                            });
                            return;
                        }
                        result.add(dest.getAbsolutePath());
                    } else {
                        String path = BitmapUtils.compressImageToFile(src, dest.getAbsolutePath());
                        if (path != null) {
                            result.add(path);
                        }
                    }
                }
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompressPath(result);
                    }
                });
            }
        });
    }
}
