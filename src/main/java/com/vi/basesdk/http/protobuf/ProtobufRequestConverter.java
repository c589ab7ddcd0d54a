/*
 * Serializes a protobuf message into a request body tagged with the media type
 * application/x-protobuf.
 */
package com.vi.basesdk.http.protobuf;

import com.google.protobuf.MessageLite;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Convert Object to Proto Buffer request body
 */

final class ProtobufRequestConverter<T extends MessageLite> implements Converter<T, RequestBody> {
    public static final MediaType PROTOBUF_MEDIA_TYPE = MediaType.get("application/x-protobuf");

    ProtobufRequestConverter() {
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // The whole message is encoded into memory before the body is built, so body size equals
        // the serialized size.
        byte[] content = value.toByteArray();
        return RequestBody.create(PROTOBUF_MEDIA_TYPE, content);
    }
}
