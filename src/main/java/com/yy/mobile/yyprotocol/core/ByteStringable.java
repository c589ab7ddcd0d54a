package com.yy.mobile.yyprotocol.core;

/**
 * A protocol message that packs itself into a ByteString and reads itself back from one.
 */
public interface ByteStringable {

    void toString(ByteString outStr);

    void unString(ByteString strIn);
}
