/*
 * Runs one batch of requests as a unit, either from the database cache or as a single HTTP POST.
 * Both paths start with createResponse, which registers and configures every request. The network
 * path sends all requests in one body, splits the reply into length-prefixed packets keyed by
 * request id, hands each request its packet and writes qualifying packets back to the cache.
 * deliver posts each ResponseInfo to the callback through TaskExecutor unless the loader has been
 * cancelled.
 */
package com.vi.network.wup;

import android.text.TextUtils;
import android.util.SparseArray;

import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.MediaTypeUtil;
import com.vi.db.CommonDBCache;
import com.vi.network.util.DataFrom;

import netutil.NetworkUtil2;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 一个WupLoader对应一批Wup请求
 */
public class WupLoader {

    /**
     * One counter shared by every loader in the process.
     */
    private static AtomicInteger idCounter = new AtomicInteger(0);
    private List<WupRequest<?>> requests;
    private OkHttpClient client;
    private Object tag;
    /**
     * Read by deliver from whatever thread produces results; once true, later results are dropped
     * instead of posted.
     */
    volatile boolean cancelled;
    /**
     * Holds the call built by the most recent loadFromNet.
     */
    private Call call;

    public WupLoader(List<WupRequest<?>> requests) {
        this.requests = requests;
    }

    /**
     * The callback runs as a task posted to TaskExecutor, not on the loading thread. cancelled is
     * checked only when posting, not when the task later runs.
     */
    final void deliver(final ProtoCallback callback, final ResponseInfo info) {
        if (callback != null && !cancelled) {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(info);
                }
            });
        }
    }

    /**
     * Must run before any result is handled, because configure is what fills servantName, funcName
     * and cacheKey, which the cache and network paths then read. Only debug builds reject an empty
     * servant or function name, by throwing IllegalArgumentException.
     */
    private ResponseInfo createResponse() {
        ResponseInfo responseInfo = new ResponseInfo();
        for (WupRequest<?> req : requests) {
            responseInfo.register(req);
            req.configure(req.config);

            boolean ok = true;
            if (NetworkUtil2.isDebug()) {
                ok = !(TextUtils.isEmpty(req.config.servantName) || TextUtils.isEmpty(req.config.funcName));
            }

            if (!ok) {
                throw new IllegalArgumentException("协议配置异常,方法名或函数名不能为空" + req.getClass().getSimpleName());
            }
        }

        return responseInfo;
    }


    /**
     * Always reports SUCCESS from Cache, even when entries are missing. A request with no entry
     * gets a null packet, so its return code becomes -1000000.
     */
    final ResponseInfo loadFromCache() {

        ResponseInfo result = createResponse();

        DataFrom dataFrom = DataFrom.Cache;
        result.responseCode = ResponseCode.SUCCESS;
        result.dataFrom = dataFrom;

        for (WupRequest<?> req : requests) {
            req.handleResult(dataFrom, readCache(req.config));
        }

        return result;
    }

    /**
     * Sends the batched requests over the network and parses the response
     *
     * @return
     */
    final ResponseInfo loadFromNet() {
        ResponseInfo info = createResponse();
        info.dataFrom = DataFrom.Net;
        Response response;

        InputStream contentStream = null;

        String address = null;
        Exception e = null;

        // With no network nothing is built, and ERR_NET_NULL returns without calling
        // addressCallback.onError.
        if (!NetworkUtil2.isNetworkAvailable()) {
            info.responseCode = ResponseCode.ERR_NET_NULL;
            return info;
        }

        try {
            Request.Builder builder = new Request.Builder();

            RequestBody body = new WupRequestBody(requests);
            // The address is asked for on every call. A missing callback or an empty address
            // throws here and ends as ERR_BUILD.
            address = WupMaster.addressCallback != null ? WupMaster.addressCallback.getAddress() : null;
            if (TextUtils.isEmpty(address)) {
                throw new NullPointerException("getResultFromNet url isEmpty");
            }
            String url = (address.startsWith("http://") || address.startsWith("https://")) ? address : "http://" + address;

            builder.addHeader("Content-Type", "application/multipart-formdata");
            // Gzip is requested here, so the reply may need unzipping below.
            builder.addHeader("Accept-Encoding", "gzip");
            builder.addHeader("Content-Length", String.valueOf(body.contentLength()));

            // Runs after the default headers are added, so the interceptor sees them and can add
            // its own.
            if (WupMaster.requestInterceptor != null) {
                WupMaster.requestInterceptor.process(builder);
            }

            builder.url(url)
                    .post(body);

            if(tag != null){
                builder.tag(tag);
            }

            // A client set on this loader wins; otherwise the shared WupMaster client is used.
            if(getClient() != null){
                call = getClient().newCall(builder.build());
            }else {
                call = WupMaster.getClient().newCall(builder.build());
            }


        } catch (Throwable throwable) {

            LogUtil.d("Wup", "Http Exception is : " + throwable.getMessage());
            throwable.printStackTrace();

            info.responseCode = ResponseCode.ERR_BUILD;
            return info;
        }

        try {
            // execute is synchronous and blocks this thread until the reply or a failure.
            response = call.execute();
            if (response.isSuccessful()) {
                String contentEncode = response.header("Content-Encoding");
                // The header is compared case-insensitively, so "GZIP" also triggers unzipping.
                if (contentEncode != null && contentEncode.equalsIgnoreCase("gzip")) {
                    contentStream = new GZIPInputStream(response.body().byteStream());
                } else {
                    contentStream = response.body().byteStream();
                }

                SparseArray<UniPacket> packets = decodePackets(contentStream);

                // A null map means the stream could not be split. No request receives handleResult
                // then, so their network results keep their earlier values.
                if (packets == null) {
                    info.responseCode = ResponseCode.ERR_PARSE;
                    e = new PacketDecodeException();
                } else {
                    for (WupRequest<?> req : requests) {
                        // A request whose id has no packet gets null, which handleResult records
                        // as -1000000. writeCache then skips it because the code is negative.
                        UniPacket pack = packets.get(req.getRequestId());
                        req.handleResult(DataFrom.Net, pack);
                        // Must follow handleResult, since the return code checked by writeCache is
                        // the one handleResult just stored.
                        writeCache(req.config, req.getRetCode(DataFrom.Net), pack);
                    }
                    info.responseCode = ResponseCode.SUCCESS;
                }
            } else {
                HttpResponseCodeException http_exception = new HttpResponseCodeException();
                int resp_code = response.code();
                LogUtil.log("http resp code is : " + resp_code);
                http_exception.mRespCode = resp_code;

                e = http_exception;
                info.responseCode = ResponseCode.ERR_REQUEST;
                // Failed replies are closed here; on success only the body stream is closed, in
                // finally.
                response.close();
            }

        } catch (Exception exception) {
            // IO errors, unzip errors and other exceptions during execute all end as ERR_UNKNOW.
            LogUtil.d("Wup", "Http Exception is : " + exception.getMessage());
            info.responseCode = ResponseCode.ERR_UNKNOW;
            e = exception;
            exception.printStackTrace();
        } finally {
            // Runs on every path after the call was built, so the body stream is closed even if
            // decoding throws.
            MediaTypeUtil.closeQuietly(contentStream);
        }

        // ERR_PARSE, ERR_REQUEST and ERR_UNKNOW each set e before reaching here, so the callback
        // gets the address and a cause.
        if (info.responseCode != ResponseCode.SUCCESS && WupMaster.addressCallback != null) {
            WupMaster.addressCallback.onError(address, e);
        }
        return info;
    }

    /**
     * Reads the cached packet for the config from the database
     *
     * @param config
     * @return the cached packet, or null when there is no cache key, no entry or it cannot be decoded
     */
    private UniPacket readCache(WupConfig config) {
        if (TextUtils.isEmpty(config.cacheKey)) {
            return null;
        }
        String servantName = config.servantName;
        String funcName = config.funcName;
        String key = config.cacheKey;

        // Entries are keyed as servant_function_key, for example "hezi_getList_page1". writeCache
        // builds the same string, so both must stay in step.
        byte[] bytes = CommonDBCache.INSTANCE.getBytes(servantName + "_" + funcName + "_" + key);
        if (bytes == null) { return null; }

        try {
            UniPacket pack = new UniPacket();
            // Uses the same encoding name as decodePackets uses for network packets.
            pack.setEncodeName("UTF-8");
            pack.decode(bytes);
            return pack;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将Response的inputstream中的数据解析为UniPacket<br/>
     * 每个包以4字节大端长度开头,长度包含头部本身
     *
     * @param packetStream Response的inputstream
     * @return The decoded packets keyed by request id.<br/>
     * Null when the packet stream is null.<br/>
     * Null when a header, length or packet content is invalid.
     */
    private SparseArray<UniPacket> decodePackets(InputStream packetStream) {
        if (packetStream == null) {
            return null;
        }

        try {
            SparseArray<UniPacket> notifies = new SparseArray<>();
            // Reused for every packet's header.
            byte[] headerContent = new byte[4];
            Exception packetException;

            while (true) {
                // read header
                int headerPos = 0;
                int packetSize = 0;
                boolean headerComplete = true;
                // Reads the length one byte at a time, most significant first: bytes 00 00 01 00
                // give 256.
                for (; headerPos < 4; headerPos++) {
                    int read = packetStream.read();
                    headerContent[headerPos] = (byte) read;
                    if (read == -1) {
                        headerComplete = false;
                        break;
                    }
                    packetSize |= (headerContent[headerPos] & 0xff) << (3 - headerPos) * 8;
                }

                // Connection close, quit loop. Ending inside a header is an error.
                if (!headerComplete) {
                    // A stream that ends exactly between packets ends the loop normally. Stopping
                    // after 1 to 3 header bytes is an error.
                    if (headerPos != 0) {
                        packetException = new Exception("wup响应解包过程中，读取头部不完整");
                    } else {
                        packetException = null;
                    }
                    break;
                }

                // The length counts the 4 header bytes, so a size of 4 or less has no body. The
                // cap is 2097152 bytes (2 MiB), checked before allocating.
                if (packetSize <= 4 || packetSize > 2097152) {
                    packetException = new Exception("wup响应包解包过程中，包长度异常" + packetSize);
                    break;
                }

                byte[] packetContent = new byte[packetSize];

                // set header information
                for (int i = 0; i < 4; i++) {
                    // The header is copied back in because decode is given the whole packet,
                    // length prefix included.
                    packetContent[i] = headerContent[i];
                }

                int packetPos = 4;
                boolean contentComplete = true;
                // read may return fewer bytes than asked. For a packet size of 10, six body bytes
                // could arrive as 4 then 2, so the loop continues until the packet is full.
                while (packetSize - packetPos > 0) {
                    int read = packetStream.read(packetContent, packetPos, packetSize - packetPos);
                    if (read == -1) {
                        contentComplete = false;
                        break;
                    }
                    packetPos += read;
                }

                // read package content not enough.
                if (!contentComplete) {
                    packetException = new Exception("wup响应包解包过程中，读取包内容不完整");
                    break;
                }

                try {
                    // decode package content.
                    UniPacket packet = new UniPacket();
                    packet.setEncodeName("UTF-8");
                    packet.decode(packetContent);
                    // A later packet with the same request id replaces an earlier one.
                    notifies.put(packet.getRequestId(), packet);
                } catch (Throwable e) {
                    // package decode exception.
                    packetException = new Exception("wup响应包解包过程中,解包异常" + e);
                    break;
                }
            }

            // One bad packet discards everything decoded so far; the caller only sees null.
            if (packetException != null) {
                throw packetException;
            }

            // An empty stream gives an empty map, not null. The caller then reports SUCCESS while
            // every request gets a null packet.
            return notifies;

        } catch (Exception e) {
            LogUtil.d("Wup", e);
        }

        return null;
    }


    /**
     * 将网络返回的包写入数据库缓存,仅在有缓存key、返回码非负且包不为空时写入
     *
     * @param config
     * @param resultCode
     * @param packet
     * @return
     */
    private boolean writeCache(WupConfig config, int resultCode, UniPacket packet) {
        if (!TextUtils.isEmpty(config.cacheKey) && resultCode >= 0 && packet != null) {
            String servantName = config.servantName;
            String funcName = config.funcName;
            String key = config.cacheKey;

            byte[] bytes = packet.encode();
            // The boolean result is ignored by loadFromNet.
            return CommonDBCache.INSTANCE.put(servantName + "_" + funcName + "_" + key, bytes);
        } else {
            return false;
        }
    }

    /**
     * Returns 0 first and then counts up. After Integer.MAX_VALUE it wraps to negative values.
     */
    public static int nextId() {
        return idCounter.getAndIncrement();
    }


    /**
     * Returns this loader's own client; loadFromNet falls back to WupMaster.getClient() when it is
     * null.
     */
    public OkHttpClient getClient() {
        return client;
    }

}
