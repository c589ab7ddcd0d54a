/*
 * Receives the font-by-name response for a FontNameFetcher and writes its outcome into that
 * fetcher's fonts and success fields. Every path through onResponse counts the latch down exactly
 * once, which releases the thread blocked in the fetcher's apply. The fetcher reads success only
 * after the latch opens or its wait times out.
 */
package com.ixvera.ailove.tool.localvideoedit;

import com.ixvera.ailove.entity.GetFontByNameResult;
import com.ixvera.ailove.entity.GetFontByNameRsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.FontByNameProto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class FontNameCallback implements ProtoCallback2 {
    final FontNameFetcher outer;
    final CountDownLatch latch;
    final List names;

    @Override
    public void onResponse(ProtoResponse response) {
        // A disposed handle marks the request as failed. RequestHandle also reports disposed when
        // it holds no disposable, so one must be set before the response arrives.
        if (outer.handle.isDisposed()) {
            outer.success = false;
            latch.countDown();
            return;
        }
        if (response.isSuccess()) {
            GetFontByNameRsp rsp = response.getData(FontByNameProto.class);
            // Names are matched to results by index, so the response must have exactly one result
            // per requested name; any size mismatch counts as a failure.
            if (rsp != null && rsp.size() == outer.names.size()) {
                // The list is rebuilt on each successful response, replacing any list from an
                // earlier call.
                outer.fonts = new ArrayList<>();
                for (int i = 0; i < rsp.size(); i++) {
                    GetFontByNameResult nameResult = rsp.get(i);
                    FontBean fontBean = new FontBean();
                    // A missing result or code -1 gives no URL, and the continue leaves this bean
                    // out of outer.fonts. Only entries that carry a font_path reach the list.
                    if (nameResult == null || nameResult.code == -1) {
                        //文件不在下载列表中
                        fontBean.name = (String) names.get(i);
                        fontBean.path = outer.dir + File.separator + fontBean.name + ".ttf";
                        fontBean.downloaded = true;
                        continue;
                    }
                    fontBean.name = (String) names.get(i);
                    fontBean.url = nameResult.font_path;
                    // The local path is dir, then the separator, then the font name, then ".ttf".
                    // For example, dir "/res" and name "A" give "/res/A.ttf".
                    fontBean.path = outer.dir + File.separator + fontBean.name + ".ttf";
                    fontBean.downloaded = false;
                    outer.fonts.add(fontBean);
                }
                outer.success = true;
                latch.countDown();
                return;
            }
        }
        outer.success = false;
        latch.countDown();
    }

    FontNameCallback(FontNameFetcher outer, CountDownLatch latch, List names) {
        this.outer = outer;
        this.latch = latch;
        this.names = names;
    }
}
