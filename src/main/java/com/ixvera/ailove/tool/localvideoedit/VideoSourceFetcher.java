/*
 * Blocking RxJava step that requests video-source data for an id and a long value. It waits up to
 * three seconds for VideoSourceCallback to fill result and success on this object, then emits the
 * result or throws so the chain gets onError. The incoming string argument is not used.
 */
package com.ixvera.ailove.tool.localvideoedit;

import com.vi.network.util.CachePolicy;
import com.ixvera.ailove.entity.GetVideoSourceResult;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.VideoSourceReq;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class VideoSourceFetcher implements Function<String, ObservableSource<GetVideoSourceResult>> {
    final String biId;
    final long uid;
    final RequestHandle handle;
    GetVideoSourceResult result;
    boolean success;

    @Override
    public ObservableSource<GetVideoSourceResult> apply(String strings) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        // Reset before every request so that a stale success from an earlier run cannot pass this
        // check.
        success = false;
        final VideoSourceReq request = new VideoSourceReq(biId, uid);
        handle.setLatch(latch);
        handle.setTag(request.hashCode());
        // The request is tagged with the handle's hash code, and the callback writes back into
        // this fetcher.
        RequestFactory.createTagged(handle.hashCode(), request).execute(CachePolicy.ONLY_NET, new VideoSourceCallback(this, latch));
        try {
            // A timeout ends the wait without an error; success then stays false and the exception
            // below is thrown.
            latch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!success) {
            //获取视频下载地址失败
            throw new Exception("get video source url  error");
        }
        return Observable.just(result);
    }

    VideoSourceFetcher(String biId, long uid, RequestHandle handle) {
        this.biId = biId;
        this.uid = uid;
        this.handle = handle;
    }
}
