/*
 * Second stage of a download chain: once the downloaded file pair arrives, it unpacks the stored
 * zip path into the stored directory. The pair's contents are ignored; only the fields set at
 * construction are used. ResultPackager turns the unzip signal into the url, zip path and
 * directory triple.
 */
package com.ixvera.ailove.tool.localvideoedit;

import android.util.Pair;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class UnzipFunction implements Function<Pair<String, String>, ObservableSource<?>> {
    final String zipPath;
    final String destDir;
    final boolean clearDest;
    final String url;

    @Override
    public ObservableSource<?> apply(Pair<String, String> pair) throws Exception {
        return MaterialPackLoader.unzip(zipPath, destDir, clearDest)
                .map(new ResultPackager(this));
    }

    UnzipFunction(String zipPath, String destDir, boolean clearDest, String url) {
        this.zipPath = zipPath;
        this.destDir = destDir;
        this.clearDest = clearDest;
        this.url = url;
    }
}
