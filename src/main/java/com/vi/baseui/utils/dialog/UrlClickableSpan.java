/*
 * Acts on a click only while contextRef still holds a context. For a url starting with channel:,
 * the rest is parsed as a long, and a NumberFormatException is logged. http and https urls, and
 * any other url, return with no further action.
 */
package com.vi.baseui.utils.dialog;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * {@link ClickableSpan} for url(http, https, channel).
 *
 */
public class UrlClickableSpan extends ClickableSpan {

    private String url;
    private WeakReference<Context> contextRef;

    @Override
    public void onClick(View widget) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        if (url.startsWith("channel:")) {
            String cidStr = url.substring("channel:".length());
            try {
                long cid = Long.valueOf(cidStr);
                return;
            } catch (NumberFormatException e) {
                Log.e("YYUrlSpan", "printStackTrace", e);
            }
            return;
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {
            return;
        }

    }
}
