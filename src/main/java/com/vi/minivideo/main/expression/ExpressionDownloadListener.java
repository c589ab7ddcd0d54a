package com.vi.minivideo.main.expression;

import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;

/**
 * Follows one sticker download: progress, the downloaded file's path (onResponse) or the error,
 * and the sticker whose download state changed.
 */
public interface ExpressionDownloadListener extends ResponseListener<Object>, ResponseErrorListener, ProgressListener {

    void onStateCallback(Object state);
}
