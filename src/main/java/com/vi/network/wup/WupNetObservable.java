/*
 * Performs one batched WUP POST as an RxJava Observable that emits a single ResponseInfo and then
 * completes. NetSubscription builds the body, posts it with its own client, splits the reply into
 * length-prefixed packets keyed by request id and hands each request its packet. It passes each
 * packet to cache.cacheResult when a cache is present. Every failure is delivered as a
 * ResponseInfo code rather than onError. NetDisposable ties dispose to cancelling the in-flight
 * OkHttp Call, and disposal is checked before each emission.
 */
package com.vi.network.wup;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.duowan.jce.wup.UniPacket;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.MediaTypeUtil;
import com.vi.network.util.DataFrom;

import netutil.NetworkUtil2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Holds the client and the cache that receives each request's packet.
 */
public class WupNetObservable extends WupRequestBase<ResponseInfo> {

    private OkHttpClient client;
    private WupRequestBase cache;

    public WupNetObservable(OkHttpClient okHttpClient, WupRequestBase cache) {
        this.client = okHttpClient;
        this.cache = cache;
    }


    /**
     * Each subscription runs the whole request synchronously inside subscribeActual, on the
     * subscribing thread.
     */
    private static class NetSubscription extends Observable<ResponseInfo> {

        private OkHttpClient client;
        /**
         * May be null; then network packets are not cached.
         */
        private WupRequestBase cache;
        private WupRequest[] requests;

        /**
         * Set by cancel from any thread. It is read just before execute, so a dispose that arrives
         * before the call exists still cancels it.
         */
        private volatile boolean disposed;
        /**
         * Guarded by this object's lock. It is written once after building and read by cancel, so
         * cancel sees either null or the finished call.
         */
        @Nullable
        private Call call;

        /**
         * 将服务器返回的流解析为按requestId索引的多个Packet
         * 每个包以4字节大端长度开头,长度包含头部本身
         *
         * @param packetStream 服务器返回的流
         * @return 解析出的Packet, 流为null或解析失败时返回null
         */
        private SparseArray<UniPacket> decodePackets(InputStream packetStream) {
            if (packetStream == null) {
                return null;
            }

            try {
                SparseArray<UniPacket> notifies = new SparseArray<>();
                byte[] headerContent = new byte[4];
                Exception packetException;

                while (true) {
                    // read header
                    int headerPos = 0;
                    int packetSize = 0;
                    boolean headerComplete = true;
                    // Big-endian length: bytes 00 00 00 10 give 16, which is a 12-byte body after
                    // the header.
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
                        // Zero header bytes means the stream ended cleanly between packets. One to
                        // three means it was cut off.
                        if (headerPos != 0) {
                            packetException = new Exception("wup响应解包过程中，读取头部不完整");
                        } else {
                            packetException = null;
                        }
                        break;
                    }

                    // Four or fewer bytes leaves no body. Sizes above 2097152 are refused before
                    // the array is allocated.
                    if (packetSize <= 4 || packetSize > 2097152) {
                        packetException = new Exception("wup响应包解包过程中，包长度异常" + packetSize);
                        break;
                    }

                    byte[] packetContent = new byte[packetSize];

                    // set header information
                    for (int i = 0; i < 4; i++) {
                        // decode expects the whole packet, including its length prefix.
                        packetContent[i] = headerContent[i];
                    }

                    int packetPos = 4;
                    boolean contentComplete = true;
                    // A short read is normal, so the loop repeats until packetSize bytes are held
                    // or the stream ends.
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
                        // Keyed by the id inside the decoded packet, which must equal a request's
                        // getRequestId for that request to find it.
                        notifies.put(packet.getRequestId(), packet);
                    } catch (Throwable e) {
                        // package decode exception.
                        packetException = new Exception("wup响应包解包过程中,解包异常" + e);
                        break;
                    }
                }

                // Any error discards the whole map and returns null, which the caller reports as
                // ERR_PARSE.
                if (packetException != null) {
                    throw packetException;
                }

                // An empty stream returns an empty map, so every request later receives a null
                // packet.
                return notifies;

            } catch (Exception e) {
                LogUtil.d("Wup", e);
            }

            return null;
        }

        /**
         * Sets disposed before touching the call. If the call is already published it is cancelled
         * here. Otherwise subscribeActual sees disposed and cancels the call right before execute.
         * The call is read under the lock but cancelled outside it.
         */
        public void cancel() {
            disposed =true;
            Call c;
            synchronized (this) {
                c = call;
            }
            if (c != null) {
                c.cancel();
            }
        }

        /**
         * onSubscribe comes first so the observer can dispose at once. Each exit path emits at
         * most one onNext, followed by onComplete unless the observer disposed.
         */
        @Override
        protected void subscribeActual(Observer<? super ResponseInfo> s) {
            NetDisposable d = new NetDisposable(this);
            s.onSubscribe(d);
            ResponseInfo info;
            Response response = null;
            InputStream contentStream = null; // 服务器返回的流
            // once onComplete has been reached, errors go to the global handler instead of the observer
            boolean completeCalled = false;

            String address = null;
            Exception e = null;
            try {

                // buildBatch prepares the ResponseInfo for the requests. If it throws, the outer
                // catch delivers onError.
                info = WupRequestBase.buildBatch(requests);
                info.dataFrom = DataFrom.Net;
                // No network is emitted as a normal value with ERR_NET_NULL, not as an error.
                if (!NetworkUtil2.isNetworkAvailable()) {
                    info.responseCode = ResponseCode.ERR_NET_NULL;
                    if (!d.isDisposed()) {
                        s.onNext(info);
                    }
                    // Checked again because the observer may dispose inside onNext; onComplete is
                    // then skipped.
                    if (d.isDisposed()) {return;}
                    // Set before onComplete so an exception thrown from onComplete goes to
                    // RxJavaPlugins instead of a second terminal event.
                    completeCalled = true;
                    s.onComplete();
                    return;
                }

                try {
                    Request.Builder builder = new Request.Builder();
                    RequestBody body = new WupRequestBody(requests);
                    address = WupMaster.addressCallback != null ? WupMaster.addressCallback.getAddress() : null;

                    // The exception is caught below and emitted as ERR_BUILD.
                    if (TextUtils.isEmpty(address)) {
                        throw new NullPointerException("请求地址不能为空");
                    }

                    String url =  (address.startsWith("http://") || address.startsWith("https://")) ? address : "http://" + address;

                    builder.addHeader("Content-Type", "application/multipart-formdata");
                    builder.addHeader("Accept-Encoding", "gzip");
                    builder.addHeader("Content-Length", String.valueOf(body.contentLength()));

                    if (WupMaster.requestInterceptor != null) {
                        WupMaster.requestInterceptor.process(builder);
                    }

                    builder.url(url)
                            .post(body);

                    // Uses only this subscription's client, with no fallback to WupMaster.
                    Call built = client.newCall(builder.build());
                    synchronized (this) {
                        call = built;
                    }
                } catch (Throwable throwable) {

                    LogUtil.d("Wup", "Http Exception is : " + throwable.getMessage());
                    throwable.printStackTrace();

                    info.responseCode = ResponseCode.ERR_BUILD;
                    if (!d.isDisposed()) {
                        s.onNext(info);
                    }
                    if (d.isDisposed()) {return;}
                    completeCalled = true;
                    s.onComplete();
                    return;
                }

                try {
                    // A dispose before this point cancels the call first. OkHttp then fails
                    // execute with an IOException, which lands in the catch as ERR_UNKNOW.
                    if (disposed) {
                        call.cancel();
                    }
                    response = call.execute();
                    if (response.isSuccessful()) {
                        String contentEncode = response.header("Content-Encoding");
                        if (contentEncode != null && contentEncode.equalsIgnoreCase("gzip")) {
                            contentStream = new GZIPInputStream(response.body().byteStream());
                        } else {
                            contentStream = response.body().byteStream();
                        }

                        SparseArray<UniPacket> packets = decodePackets(contentStream);

                        if (packets == null) {
                            info.responseCode = ResponseCode.ERR_PARSE;
                            e = new com.vi.network.wup.PacketDecodeException();
                        } else {
                            // A request without a matching packet gets null and return code
                            // -1000000.
                            for (WupRequest request : requests) {
                                UniPacket pack = packets.get(request.getRequestId());
                                request.handleResult(DataFrom.Net, pack);
                                if (cache != null) {
                                    // Called after handleResult so the return code passed is the
                                    // fresh network one.
                                    cache.cacheResult(request.config, request.getRetCode(DataFrom.Net), pack);
                                }
                            }
                            info.responseCode = ResponseCode.SUCCESS;
                        }
                    } else {
                        com.vi.network.wup.HttpResponseCodeException http_exception = new HttpResponseCodeException();
                        int resp_code = response.code();
                        LogUtil.log("http resp code is : " + resp_code);
                        http_exception.mRespCode = resp_code;

                        e = http_exception;
                        // The failed response is closed in finally along with every other
                        // response.
                        info.responseCode = ResponseCode.ERR_REQUEST;
                    }

                } catch (Exception exception) {
                    LogUtil.d("Wup", "Http Exception is : " + exception.getMessage());
                    info.responseCode = ResponseCode.ERR_UNKNOW;
                    e = exception;
                    exception.printStackTrace();
                } finally {
                    // The stream is closed before the response. response stays null if execute
                    // threw, so the check is needed.
                    MediaTypeUtil.closeQuietly(contentStream);
                    if (response != null) {
                        response.close();
                    }
                }

                // Runs even when the observer has disposed, so the address callback still hears of
                // failures.
                if(info.responseCode != ResponseCode.SUCCESS && WupMaster.addressCallback != null){
                    WupMaster.addressCallback.onError(address,e);
                }

                if (!d.isDisposed()){
                    s.onNext(info);
                }
                if (d.isDisposed()) {return;}
                completeCalled = true;
                s.onComplete();
                return;
            } catch (Exception ex) {
                // Fatal errors such as VirtualMachineError are rethrown rather than delivered.
                Exceptions.throwIfFatal(ex);
                // After completion the observer must get no more events, so the error goes to the
                // global handler.
                if (completeCalled) {
                    RxJavaPlugins.onError(ex);
                } else {
                    // Once disposed, the exception is dropped rather than delivered.
                    if (!d.isDisposed()) {
                        try {
                            // If onError itself throws, both exceptions go to the global handler
                            // as a CompositeException.
                            s.onError(ex);
                        } catch (Throwable inner) {
                            Exceptions.throwIfFatal(inner);
                            RxJavaPlugins.onError(new CompositeException(ex, inner));
                        }
                    }
                }
            }


        }

        /**
         * Keeps its own flag for isDisposed and forwards dispose to the subscription so the
         * network call is cancelled.
         */
        private static final class NetDisposable implements Disposable {

            private volatile boolean disposed;
            private NetSubscription subscription;

            public NetDisposable(NetSubscription subscription) {
                this.subscription = subscription;
            }

            @Override
            public void dispose() {
                // The flag is set before cancelling, so isDisposed checks made during the cancel
                // already return true.
                disposed = true;
                subscription.cancel();
            }

            @Override
            public boolean isDisposed() {
                return disposed;
            }
        }
    }
}
