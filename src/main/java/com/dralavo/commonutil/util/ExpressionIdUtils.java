package com.dralavo.commonutil.util;

public class ExpressionIdUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
