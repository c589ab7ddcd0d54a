/*
 * Bundles one or more WupTask protocol calls into a single HTTP POST and posts the outcome to a
 * ProtoCallback on the main thread. execute2 and its aliases may run once per object; they
 * schedule a background job that, depending on CachePolicy, reads each task's cached packet, calls
 * the network, or does both. For the network path, WupRequestBody gives each task a fresh request
 * id and concatenates the encoded packets. decodePackets then splits the response stream back into
 * length-prefixed packets keyed by request id, so each task receives its own packet. Network
 * packets with a non-negative result code are written back to the cache.
 */
package com.ixtebex.lang.wup;

import android.text.TextUtils;
import android.util.SparseArray;

import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.db.cache.CacheStore;
import com.ixtebex.lang.utils.BoxLog;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.vi.network.wup.HttpResponseCodeException;
import com.vi.network.wup.PacketDecodeException;
import com.vi.network.wup.ResponseCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class WupRequest {

    /**
     * The constructor drops null tasks, so this holds only non-null tasks, in argument order.
     */
    private List<WupTask<?>> tasks = new LinkedList<>();
    /**
     * Static, so ids stay distinct across all requests in the process; the ids tie each response
     * packet back to its task.
     */
    private static AtomicInteger requestIdCounter = new AtomicInteger(0);

    private Object tag;
    private Call call;
    private boolean started;
    /**
     * Written by cancel from any thread and read by notifyResponse on the worker thread.
     */
    volatile boolean cancelled;
    private OkHttpClient client;

    public WupRequest(Object tag, WupTask<?>... tasks) {
        this.tag = tag;
        if (tasks != null) {
            for (WupTask<?> task : tasks) {
                if (task != null) {
                    this.tasks.add(task);
                }
            }
        }
    }

    /**
     * The cancelled check runs on the worker before posting. A response that has already been
     * posted still reaches the callback even if cancel happens afterward.
     */
    private void notifyResponse(final ProtoCallback callback, final WupResponse response) {
        if (callback == null || cancelled) return;
        TaskExecutor.postToMain(new Runnable()
        {

            @Override
            public void run()
            {
                callback.onResponse(response);

            }
        });
    }

    /**
     * Registers each task with a fresh WupResponse and calls configure, so the task can set up its
     * function before the cache read or body encoding uses it. This runs on every load, so under
     * the default policy configure is called twice.
     */
    private WupResponse prepareResponse() {
        WupResponse response = new WupResponse();
        for (WupTask<?> task : tasks) {
            response.addTask(task);
            task.configure(task.function);
        }
        return response;
    }

    /**
     * Always reports SUCCESS. A task with no cache entry still gets handleResponse with a null
     * packet, which gives it code -1000000 and whatever its decode returns for null.
     */
    private WupResponse loadFromCache() {
        WupResponse response = prepareResponse();
        DataFrom from = DataFrom.Cache;
        response.code = ResponseCode.SUCCESS;
        response.dataFrom = from;
        for (WupTask<?> task : tasks) {
            task.handleResponse(from, readCachedPacket(task.function));
        }
        return response;
    }

    /**
     * Failures are reported through response.code: ERR_NET_NULL with no network, ERR_BUILD when
     * the address or body cannot be prepared, ERR_REQUEST for a non-2xx status, ERR_PARSE when the
     * packets cannot be split, and ERR_UNKNOW for other exceptions while executing or handling the
     * call. Only the last three reach addressCallback.onError.
     */
    private WupResponse loadFromNet() {
        final WupResponse response = prepareResponse();
        response.dataFrom = DataFrom.Net;
        if (NetUtils.getNetType() == NetUtils.NetType.NULL)
        {
            response.code = ResponseCode.ERR_NET_NULL;
            return response;
        }
        String address = null;
        Throwable traceException = null;
        try {
            Request.Builder builder = new Request.Builder();
            RequestBody body = new WupRequestBody(tasks);
            // Fetched fresh on every load; this is also the value that onError reports.
            address = WupMaster.addressCallback != null ? WupMaster.addressCallback.getAddress() : null;
            if (TextUtils.isEmpty(address))
            {
                throw new NullPointerException("请求地址不能为空");
            }
            String url = address;
            if (!address.regionMatches(true, 0, "http://", 0, 7)
                    && !address.regionMatches(true, 0, "https://", 0, 8)) {
                url = "http://" + address;
            }

            builder.addHeader("Content-Type", "application/multipart-formdata");
            builder.addHeader("Accept-Encoding", "gzip");
            // This is the byte length of the concatenated packets, computed in the WupRequestBody
            // constructor.
            long length = body.contentLength();
            BoxLog.warn("Wup", "Content-Length : " + length);
            builder.addHeader("Content-Length", String.valueOf(length));
            if (WupMaster.requestInterceptor != null) {
                WupMaster.requestInterceptor.process(builder);
            }
            builder.url(url).post(body);
            // The tag lets WupMaster.cancel find this call among the shared client's calls.
            if (this.tag != null) {
                builder.tag(this.tag);
            }
            if (this.getCustomClient() != null) {
                call = this.getCustomClient().newCall(builder.build());
            } else {
                call = WupMaster.getClient().newCall(builder.build());
            }
        } catch (Throwable e) {
            BoxLog.error("Wup", "Http Exception is : " + e.getMessage());
            e.printStackTrace();
            response.code = ResponseCode.ERR_BUILD;
            return response;
        }
        // execute blocks the worker thread. Try-with-resources closes the response and its body
        // stream on every path out of the block.
        try (Response httpResp = call.execute()) {
            if (httpResp.isSuccessful()) {
                //decide content encoding
                String contentEncoding = httpResp.header("Content-Encoding");
                InputStream inputStream;
                // The body is gunzipped here because setting Accept-Encoding explicitly makes
                // OkHttp leave gzip bodies compressed.
                if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                    inputStream = new GZIPInputStream(httpResp.body().byteStream());
                } else {
                    inputStream = httpResp.body().byteStream();
                }
                SparseArray<UniPacket> packets = decodePackets(inputStream);
                if (packets == null) {
                    traceException = new PacketDecodeException();
                    response.code = ResponseCode.ERR_PARSE;
                } else {
                    // Each task looks up its own packet by the request id assigned in
                    // WupRequestBody. A missing id yields a null packet, which gives code -1000000
                    // and is not cached.
                    for (WupTask<?> task : tasks) {
                        UniPacket packet = packets.get(task.getRequestId());
                        DataFrom from = DataFrom.Net;
                        task.handleResponse(from, packet);
                        // getResultCode(from) returns the code that handleResponse just stored, so
                        // only packets whose server result code is non-negative get cached.
                        cachePacket(task.function, task.getResultCode(from), packet);
                    }
                    response.code = ResponseCode.SUCCESS;
                }
            } else {
                // The HTTP status is kept on the exception so that onError can inspect it.
                traceException = new HttpResponseCodeException();
                int code = httpResp.code();
                BoxLog.warn("Wup", "http resp code is : " + code);
                ((HttpResponseCodeException) traceException).mRespCode = code;
                response.code = ResponseCode.ERR_REQUEST;
            }
        } catch (Exception e) {
            BoxLog.error("Wup", "Http Exception is : " + e.getMessage());
            traceException = e;
            response.code = ResponseCode.ERR_UNKNOW;
            e.printStackTrace();
        }
        if (response.code != ResponseCode.SUCCESS) {
            if (WupMaster.addressCallback != null) {
                WupMaster.addressCallback.onError(address, traceException);
            }
        }

        return response;
    }

    /**
     * The key format must match the one in cachePacket, and a task with an empty cacheKey never
     * reads the cache. Bytes that fail to decode are logged and treated as a miss.
     */
    private UniPacket readCachedPacket(WupFunction function) {
        if (TextUtils.isEmpty(function.cacheKey)) {
            return null;
        }
        String key = function.servantName + "_" + function.funcName + "_" + function.cacheKey;
        byte[] bytes = CacheStore.of("protocel").getNullableBytes(key);
        if (bytes == null) {
            return null;
        }

        try {
            UniPacket packet = new UniPacket();
            packet.setEncodeName("UTF-8");
            packet.decode(bytes);
            return packet;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Encodes everything eagerly in the constructor. Request ids are therefore assigned and params
     * serialized while loadFromNet builds the request, and writeTo can be called repeatedly with
     * the same bytes.
     */
    private static class WupRequestBody extends RequestBody {

        public static final MediaType MEDIA_TYPE = MediaType.get("multipart/form-data");
        private byte[] body;

        public WupRequestBody(List<WupTask<?>> tasks) {
            try {
                List<byte[]> bodiesList = new ArrayList<byte[]>();
                int len = 0;
                for (WupTask<?> task : tasks) {
                    // Each task gets a process-wide distinct id; for example, three tasks
                    // following two earlier ones get 2, 3 and 4.
                    task.setRequestId(requestIdCounter.getAndIncrement());
                    UniPacket packet = new UniPacket();
                    packet.useVersion3();
                    packet.setRequestId(task.getRequestId());
                    packet.setEncodeName("UTF-8");
                    packet.setServantName(task.function.servantName);
                    packet.setFuncName(task.function.funcName);

                    if (!task.function.params.isEmpty()) {
                        for (String key : task.function.params.keySet()) {
                            packet.put(key, task.function.params.get(key));
                        }
                    }

                    byte[] bytes = packet.encode();
                    len += bytes.length;
                    bodiesList.add(bytes);
                }

                // Packets are laid end to end; for example, encoded sizes 20 and 35 give a 55-byte
                // body with the second packet starting at offset 20.
                byte[] body = new byte[len];
                int start = 0;
                for (byte[] bytes : bodiesList) {
                    System.arraycopy(bytes, 0, body, start, bytes.length);
                    start += bytes.length;
                }

                this.body = body;
            } catch (Throwable e) {
                // If any packet fails to encode, the error is logged and rethrown so no request is
                // built.
                BoxLog.errorWithException(this, "构建请求包异常", e);
                throw new IllegalStateException(e);
            }
        }

        @Override
        public long contentLength() throws IOException {
            if (body != null) {
                BoxLog.debug("WupRequestBody", "WupRequestBody contentLength:" + body.length);
                return body.length;
            } else {
                return super.contentLength();
            }
        }

        @Override
        public MediaType contentType() {
            return MEDIA_TYPE;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            sink.write(body);
        }
    }

    /**
     * Reads consecutive packets until a clean end of stream. Each packet starts with a 4-byte
     * big-endian length that counts those 4 bytes too; for example, prefix 00 00 00 2A means 42
     * bytes, so 38 more are read. Any malformed input returns null after logging, which discards
     * every packet read so far. Malformed means a partial prefix, a length outside 5..2097152, a
     * truncated packet, or a packet that fails to decode.
     */
    private SparseArray<UniPacket> decodePackets(InputStream in) {
        if (in == null)
            return null;
        try {
            Exception reason = null;
            SparseArray<UniPacket> packets = new SparseArray<UniPacket>();
            int packetLength = 0;
            byte[] temArray = new byte[4];
            while (true) {
                packetLength = 0;
                boolean eof = false;
                boolean tooShort = false;
                // End of stream before the first prefix byte ends the loop normally; end of stream
                // partway through the prefix is an error.
                for (int i = 0; i < 4; i++) {
                    int c = in.read();
                    temArray[i] = (byte) c;
                    if (c == -1) {
                        eof = true;
                        if (i != 0)
                            tooShort = true;
                        break;
                    }
                    //use bigEndian
                    packetLength = packetLength | ((temArray[i] & 0x000000FF) << (8 * (3 - i)));
                }
                if (tooShort) {
                    reason = new Exception("wup响应解包过程中，读取头部不完整");
                    break;
                } else if (eof) {
                    break;
                } else {
                    if (packetLength > 4 && packetLength <= 2097152) {//必须要大于4 如果小于等于4 会下边报错的
                        // The prefix bytes are copied back in because decode is given the whole
                        // packet, prefix included.
                        byte[] body = new byte[packetLength];
                        for (int i = 0; i < 4; i++) {
                            body[i] = temArray[i];
                        }
                        //read full a packet.
                        int readCount = 4;
                        int left;
                        // read may return fewer bytes than requested, so it repeats until the
                        // packet is full or the stream ends.
                        while ((left = packetLength - readCount) > 0) {
                            int len = in.read(body, readCount, left);
                            if (len == -1) {
                                tooShort = true;
                                break;
                            }
                            readCount += len;
                        }
                        if (tooShort) {
                            reason = new Exception("wup响应包解包过程中，读取包内容不完整");
                            break;
                        } else {
                            UniPacket packet = null;
                            try {
                                packet = new UniPacket();
                                packet.setEncodeName("UTF-8");
                                packet.decode(body);
                                // Packets are keyed by the request id they carry, not by their
                                // order; a repeated id replaces the earlier packet.
                                packets.put(packet.getRequestId(), packet);
                            } catch (Throwable e) {
                                reason = new Exception("wup响应包解包过程中,解包异常" + e);
                                break;
                            }
                        }
                    } else {
                        reason = new Exception("wup响应包解包过程中，包长度异常" + packetLength);
                        break;
                    }
                }
            }//while
            if (reason != null)
                throw reason;
            else
                return packets;
        } catch (Exception e) {
            BoxLog.errorOfException("Wup", e);
            return null;
        }
    }

    /**
     * Returns whether the store accepted the entry, with cacheTime passed through. The packet is
     * re-encoded rather than stored as the bytes that were received.
     */
    private boolean cachePacket(WupFunction function, int resultCode, UniPacket packet) {
        if (TextUtils.isEmpty(function.cacheKey)
                || resultCode < 0 //resultCode小于0表示该协议的结果不适合持久化，不适合缓存
                || packet == null) return false;
        String key = function.servantName + "_" + function.funcName + "_" + function.cacheKey;
        byte[] bytes = packet.encode();
        return CacheStore.of("protocel").putBytes(key, bytes, function.cacheTime);

    }

    /**
     * The flag is set before the call is cancelled. call stays null until loadFromNet has built
     * it.
     */
    public void cancel() {
         cancelled = true;
         if(call != null) {
            call.cancel();
        }
    }

    /**
     * Throws IllegalStateException on a second call. Loads run on the executor from dispatcher().executorService() of the
     * custom client when one is set, else of the shared client. The default policy delivers two
     * responses, cache first and then network.
     */
    public void execute2(final CachePolicy cachePolicy, final ProtoCallback callback) {
        // The check and the set happen under the lock so that two threads cannot both start the
        // same request.
        synchronized (this) {
            if (started) {
                throw new IllegalStateException("该协议对象已经执行过");
            }
            started = true;
        }
        // Loads run on OkHttp's dispatcher thread pool, and the shared client is built here even
        // when a custom client is set.
        ExecutorService executor = WupMaster.getClient().dispatcher().executorService();
        if (this.getCustomClient() != null) {
            executor = this.getCustomClient().dispatcher().executorService();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Responses can be told apart by getDataFrom. The cache response reports SUCCESS
                // even when no task had a cached entry.
                if (cachePolicy == CachePolicy.ONLY_CACHE) {
                    notifyResponse(callback, loadFromCache());
                } else if (cachePolicy == CachePolicy.ONLY_NET) {
                    notifyResponse(callback, loadFromNet());
                } else { //Default
                    //先取缓存,再请求网络
                    notifyResponse(callback, loadFromCache());
                    notifyResponse(callback, loadFromNet());
                }
            }
        });
    }

    /**
     * execute, start and request are plain aliases of execute2 and follow the same run-once rule.
     */
    public void execute(CachePolicy cachePolicy, ProtoCallback callback) {
        execute2(cachePolicy, callback);
    }

    public void start(CachePolicy cachePolicy, ProtoCallback callback) {
        execute2(cachePolicy, callback);
    }

    public void request(CachePolicy cachePolicy, ProtoCallback callback) {
        execute2(cachePolicy, callback);
    }

    /**
     * Null unless setClient was called; when set, it replaces the shared client for both the HTTP
     * call and the executor.
     */
    public OkHttpClient getCustomClient() {
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }
}
