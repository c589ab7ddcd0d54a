/*
 * Writes a warning to the log when a response body is larger than a byte limit fixed at
 * construction.
 */
package com.vi.basesdk.http.event;

import com.yy.mobile.util.log.MLog;

import okhttp3.Call;
import okhttp3.EventListener;

public class ImageSizeMonitor extends EventListener {
    private long maxSizeBytes;


    /**
     * Example: 512 becomes 524,288 bytes. The shift runs in int before widening to long, so a
     * value of 2,097,152 or more wraps.
     */
    public ImageSizeMonitor(int maxSizeByte) {
        // the limit is given in KB
        maxSizeBytes = (maxSizeByte << 10);
    }


    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        if (byteCount > maxSizeBytes) {
            MLog.warn("ImageSizeMonitor", "Warning!!! Image Over Size! %s , %s", call.request().url(), byteCount);
        }
    }
}
