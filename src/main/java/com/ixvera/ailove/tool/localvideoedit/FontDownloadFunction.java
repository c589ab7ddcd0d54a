/*
 * Turns a list of fonts into a single batch download: each font's URL and target path are passed
 * in matching order to the shared HTTP manager. The progress and callback observers are read from
 * package-visible fields, so the caller assigns them before the function runs. A null or empty
 * list skips the download and emits a placeholder string instead.
 */
package com.ixvera.ailove.tool.localvideoedit;

import com.ixvera.bi.retrofithttpclient.HttpRequestManager;
import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;
import com.ixvera.bi.retrofithttpclient.net.ProgressObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

class FontDownloadFunction implements Function<ArrayList<FontBean>, ObservableSource<?>> {
    ProgressObserver progressObserver;
    CallbackProgressObserver callbackObserver;

    @Override
    public ObservableSource<?> apply(ArrayList<FontBean> fontBeans) throws Exception {
        if (fontBeans != null && fontBeans.size() > 0) {
            // Both lists are filled in the same loop, so index i of urls and paths always refers
            // to the same font.
            List<String> urls = new ArrayList<>();
            List<String> paths = new ArrayList<>();
            for (FontBean fontBean : fontBeans) {
                urls.add(fontBean.url);
                paths.add(fontBean.path);
            }
            return HttpRequestManager.getInstance().createDownloadsObservable(urls, paths, progressObserver, callbackObserver);
        } else {
            // Emitting one item rather than an error lets a downstream chain continue when there
            // is nothing to download.
            return Observable.just("fontBeans is null");
        }
    }
}
