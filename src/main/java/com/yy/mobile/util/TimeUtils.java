package com.yy.mobile.util;

import java.util.concurrent.TimeUnit;

/**
 * Time unit conversions.
 */
public class TimeUtils {
    public static final TimeUnit MINUTES = TimeUnit.MINUTES;
}
