/*
 * Declares only a private constructor, so no instance can be created from outside.
 */
package com.vi.baseui.utils;

public class StaticUtils {

    private StaticUtils() {
    }
}
