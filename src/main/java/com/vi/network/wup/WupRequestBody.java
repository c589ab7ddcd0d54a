/*
 * Encodes one or more WUP requests as UniPacket bytes, joins them into one byte array and serves
 * that array as an OkHttp request body typed multipart/form-data. Both constructors give each
 * request a fresh id from WupLoader before encoding, so the id in the packet matches the id on the
 * request. Encoding errors are caught and stored rather than thrown. writeTo later raises them as
 * an IOException when OkHttp sends the body.
 */
package com.vi.network.wup;

import androidx.annotation.Nullable;

import com.duowan.jce.wup.UniPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class WupRequestBody extends RequestBody {

    public static final MediaType mediaType = MediaType.get("multipart/form-data");
    private byte[] body;
    private Throwable error;

    /**
     * A null varargs array gives an empty body of length zero. A null element inside it throws,
     * which is caught below and leaves body null.
     */
    public WupRequestBody(WupRequest<?>... wups) {
        try {
            List<byte[]> list = new ArrayList<>();
            int length = 0;
            if (wups != null) {
                for (WupRequest<?> wup : wups) {
                    wup.setRequestId(WupLoader.nextId());
                    UniPacket packet = new UniPacket();
                    packet.useVersion3();
                    packet.setRequestId(wup.getRequestId());
                    packet.setEncodeName("UTF-8");
                    packet.setServantName(wup.config.servantName);
                    packet.setFuncName(wup.config.funcName);
                    // Each config param is copied into the packet under its own key before
                    // encoding.
                    if (!wup.config.params.isEmpty()) {
                        for (String key : wup.config.params.keySet()) {
                            packet.put(key, wup.config.params.get(key));
                        }
                    }
                    byte[] b = packet.encode();
                    length = length + b.length;
                    list.add(b);
                }
            }

            // Sizes were summed first so the result is allocated once, then each packet is copied
            // in order at its running offset. For example, packets of 10 and 6 bytes land at
            // offsets 0 and 10 of a 16-byte array.
            byte[] data = new byte[length];
            int pos = 0;
            for (byte[] bytes : list) {
                System.arraycopy(bytes, 0, data, pos, bytes.length);
                pos += bytes.length;
            }
            this.body = data;
        } catch (Throwable e) {
            e.printStackTrace();
            this.error = e;
        }
    }

    @Override
    public long contentLength() throws IOException {
        // When encoding failed, body is null and the length falls back to RequestBody's
        // unknown-length default.
        if (body != null) {
            return body.length;
        }
        return super.contentLength();
    }

    /**
     * Encodes the same way as the varargs constructor, but a null list throws inside the try and
     * leaves body null.
     */
    public WupRequestBody(List<WupRequest<?>> wups) {
        try {
            List<byte[]> list = new ArrayList<>();
            int length = 0;
            for (WupRequest<?> wup : wups) {
                wup.setRequestId(WupLoader.nextId());
                UniPacket packet = new UniPacket();
                packet.useVersion3();
                packet.setRequestId(wup.getRequestId());
                packet.setEncodeName("UTF-8");
                packet.setServantName(wup.config.servantName);
                packet.setFuncName(wup.config.funcName);
                if (!wup.config.params.isEmpty()) {
                    for (String key : wup.config.params.keySet()) {
                        packet.put(key, wup.config.params.get(key));
                    }
                }
                byte[] b = packet.encode();
                length = length + b.length;
                list.add(b);
            }

            byte[] data = new byte[length];
            int pos = 0;
            for (byte[] bytes : list) {
                System.arraycopy(bytes, 0, data, pos, bytes.length);
                pos += bytes.length;
            }
            this.body = data;
        } catch (Throwable e) {
            e.printStackTrace();
            this.error = e;
        }
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A null body means encoding failed, so the stored cause is attached to the thrown
        // IOException.
        if (body == null) {
            throw new IOException("Failed to encode request body", error);
        }
        sink.write(body);
    }
}
