// Stand-in for the TAF JCE codec (com.duowan.taf.jce.JceUtil): field equality and hashing for the structs.
package com.duowan.taf.jce;

import java.util.Arrays;
import java.util.Objects;

public final class JceUtil {

    private JceUtil() {
    }

    /** Null-safe; arrays compare by content. */
    public static boolean equals(Object l, Object r) {
        return Objects.deepEquals(l, r);
    }

    public static int hashCode(Object o) {
        return Arrays.deepHashCode(new Object[]{o});
    }
}
