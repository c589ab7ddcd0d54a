/*
 * Holds a shared UTF-8 Charset constant resolved once at class load.
 */
package com.ixvera.ailove.biz.faceclip;

import java.nio.charset.Charset;

// utf-8字符集
public class CharsetHolder {
    public final static Charset UTF_8 = Charset.forName("UTF-8");
}
