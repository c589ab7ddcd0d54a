/*
 * Base for one protocol call within a WupRequest: subclasses set up the call in configure and turn
 * a UniPacket into a typed result in decode. handleResponse reads the packet's result code,
 * decodes safely, and stores the result and code in either a cache slot or a net slot according to
 * DataFrom. One task can therefore hold both after a default-policy load. The code -1000000 marks
 * a result code that was never read.
 */
package com.ixtebex.lang.wup;

import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.utils.BoxLog;
import com.vi.network.util.DataFrom;

public abstract class WupTask<T> {

    WupFunction function;
    private int requestId;
    private T cachedResult;
    private T netResult;
    private int cachedResultCode = -1000000;
    private int netResultCode = -1000000;

    public WupTask() {
        this.function = new WupFunction();
    }

    /**
     * 协议参数设置
     */
    public abstract void configure(WupFunction function);

    /**
     * 协议内容解码
     */
    protected abstract T decode(DataFrom dataFrom, int resultCode, UniPacket packet);

    /**
     * Any exception or error thrown by decode is logged and becomes a null result, so one failing
     * task does not stop the others.
     */
    final T safeDecode(DataFrom dataFrom, Integer resultCode, UniPacket packet) {
        T result = null;
        try {
            result = decode(dataFrom, resultCode, packet);
        } catch (Throwable e) {
            BoxLog.errorWithException("Wup", "处理响应wup包异常" + function.funcName, e);
        }
        return result;
    }

    final void handleResponse(DataFrom from, UniPacket packet) {
        int code;
        try {
            // Reads the result-code entry from the packet; a null packet, a missing entry or any
            // exception gives -1000000.
            @SuppressWarnings("all")
            Integer val = packet.getByClass("", 0);
            code = val != null ? val.intValue() : -1000000;
        } catch (Exception e) {
            code = -1000000;
        }
        T result = safeDecode(from, code, packet);
        // Any source other than Cache, including null, writes the net slot.
        if (from == DataFrom.Cache) {
            cachedResult = result;
            cachedResultCode = code;
        } else {
            netResult = result;
            netResultCode = code;
        }
    }

    final void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    final int getRequestId() {
        return requestId;
    }

    T getResult(DataFrom from) {
        return from == DataFrom.Cache ? cachedResult : netResult;
    }

    int getResultCode(DataFrom from) {
        return from == DataFrom.Cache ? cachedResultCode : netResultCode;
    }
}
