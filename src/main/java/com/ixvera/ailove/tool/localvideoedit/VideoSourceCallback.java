/*
 * Receives the video-source response for a VideoSourceFetcher and stores the result and success
 * flag on it. Each path counts the latch down once, which releases the waiting fetcher.
 */
package com.ixvera.ailove.tool.localvideoedit;

import com.ixvera.ailove.entity.GetVideoSourceResult;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.VideoSourceReq;

import java.util.concurrent.CountDownLatch;

class VideoSourceCallback implements ProtoCallback2 {
    final VideoSourceFetcher outer;
    final CountDownLatch latch;

    @Override
    public void onResponse(ProtoResponse response) {
        // A disposed handle, including one that never got a disposable, counts as failure.
        if (outer.handle.isDisposed()) {
            outer.success = false;
            latch.countDown();
            return;
        }
        // Success here requires CODE_OK and non-null data; either check failing falls through to
        // the failure path below.
        if (response.code == ErrorCode.CODE_OK) {
            //请求成功，判断拿到数据实体
            GetVideoSourceResult rsp = response.getData(VideoSourceReq.class);
            if (rsp != null) {
                outer.result = rsp;
                outer.success = true;
                latch.countDown();
                return;
            }
        }
        outer.success = false;
        latch.countDown();
    }

    VideoSourceCallback(VideoSourceFetcher outer, CountDownLatch latch) {
        this.outer = outer;
        this.latch = latch;
    }
}
