/*
 * Blocking RxJava step that looks up download URLs for font names. apply sends a network-only
 * request, then waits up to three seconds on a latch for FontNameCallback. The callback fills
 * fonts and success on this same object. apply then either emits the list or throws, and the throw
 * turns into an onError for the chain.
 */
package com.ixvera.ailove.tool.localvideoedit;

import com.vi.network.util.CachePolicy;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.FontByNameProto;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class FontNameFetcher implements Function<List<String>, ObservableSource<ArrayList<FontBean>>> {
    final RequestHandle handle;
    final List names;
    final String dir;
    /**
     * Written by FontNameCallback; holds the result of the most recent successful response.
     */
    ArrayList<FontBean> fonts;
    boolean success;

    @Override
    public ObservableSource<ArrayList<FontBean>> apply(List<String> strings) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        // Reset before each request so that a true value left from an earlier call cannot hide a
        // failure or a timeout.
        success = false;
        final FontByNameProto request = new FontByNameProto(strings);
        handle.setLatch(latch);
        // The handle stores the latch and the request's hash code as its tag before the request
        // goes out.
        handle.setTag(request.hashCode());
        // The request is tagged with the handle's hash code, and the callback receives this
        // fetcher so it can write results back.
        RequestFactory.createTagged(handle.hashCode(), request).execute(CachePolicy.ONLY_NET, new FontNameCallback(this, latch, strings));
        try {
            // If no response arrives within 3000 ms, the wait simply ends with success still
            // false, so the method throws below.
            latch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!success) {
            //获取字体下载地址失败
            throw new Exception("get font name url list error");
        }
        return Observable.just(fonts);
    }

    FontNameFetcher(RequestHandle handle, List names, String dir) {
        this.handle = handle;
        this.names = names;
        this.dir = dir;
    }
}
