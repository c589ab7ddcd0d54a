/*
 * A ByteStringable protocol message identified by a pair of Uint32 type ids, one max and one min.
 */
package com.vi.baseapi.service.protocol;

import com.yy.mobile.yyprotocol.core.ByteStringable;
import com.yy.mobile.yyprotocol.core.Uint32;

public interface IEntProtocol extends ByteStringable {
    Uint32 getMinType();
    Uint32 getMaxType();
}
