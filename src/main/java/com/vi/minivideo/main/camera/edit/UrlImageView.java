/*
 * Image view built on WrapImageView that stores a URL and a WebP URL. This class only keeps and
 * returns the two strings; nothing here loads either one.
 */
package com.vi.minivideo.main.camera.edit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.vi.minivideo.main.camera.edit.view.WrapImageView;

public class UrlImageView extends WrapImageView {

    private String url;
    private String webpUrl;

    public String getUrl() {
        return url;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebpUrl(String webpUrl) {
        this.webpUrl = webpUrl;
    }

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
