/*
 * Decodes a response body into a protobuf message with the given parser and optional extension
 * registry. It decodes only when the content subtype contains "x-protobuf"; any other body yields
 * null, which lets callers such as a wrapping converter choose another decoder.
 */
package com.vi.basesdk.http.protobuf;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.ExtensionRegistryLite;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Convert Proto Buffer to Object
 */

final class ProtobufResponseConverter<T extends MessageLite> implements Converter<ResponseBody, T> {
    private final Parser<T> parser;
    private final @Nullable
    ExtensionRegistryLite extensionRegistry;

    ProtobufResponseConverter(Parser<T> parser, @Nullable ExtensionRegistryLite extensionRegistry) {
        this.parser = parser;
        this.extensionRegistry = extensionRegistry;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        MediaType mediaTypes = value.contentType();
        // For example, application/x-protobuf passes, while application/json or a missing content
        // type returns null before the body is read or closed.
        if (null == mediaTypes || !mediaTypes.subtype().contains("x-protobuf")) {
            return null;
        }
        try {
            // Without a supplied registry, the empty registry is used, so extension fields are not
            // parsed as extensions.
            return parser.parseFrom(value.byteStream(),
                    extensionRegistry != null ? extensionRegistry : ExtensionRegistryLite.getEmptyRegistry());
        } catch (InvalidProtocolBufferException e) {
            // Malformed protobuf data surfaces as an unchecked RuntimeException, not an
            // IOException.
            throw new RuntimeException(e);
        } finally {
            // Closes the body after each parse attempt, whether it succeeded or threw.
            value.close();
        }
    }
}
