/*
 * Glide model loader that claims only quic-scheme Uris and hands them to the GlideUrl loader it
 * was built with. GlideConfiguration prepends it for Uri models, so other schemes still reach
 * Glide's default Uri loaders.
 */
package com.vi.basesdk.image;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

/**
 * UriModelLoader 用于加载quic协议图片资源
 * 将quic协议资源统一在这里处理,
 */

public class UriModelLoader implements ModelLoader<Uri, InputStream> {

    private ModelLoader<GlideUrl, InputStream> glideUrlLoader;

    UriModelLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        glideUrlLoader = urlLoader;
    }

    //对quic协议进行处理
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // The Uri's full string, including the quic scheme, becomes the URL, so the wrapped loader
        // sees it unchanged.
        GlideUrl glideUrl = new GlideUrl(uri.buildUpon().toString());
        ModelLoader<GlideUrl, InputStream> innerModelLoader = glideUrlLoader;
        return innerModelLoader.buildLoadData(glideUrl, width, height, options);
    }

    //只处理quic协议的Uri
    @Override
    public boolean handles(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        // Case-insensitive, so QUIC also matches. A Uri without a scheme gives null here, which
        // never equals "quic".
        return "quic".equalsIgnoreCase(scheme);
    }
}
