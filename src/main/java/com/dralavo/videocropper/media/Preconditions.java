/*
 * Invariant checks that throw AssertionError even when Java assertions are disabled.
 */
package com.dralavo.videocropper.media;

public class Preconditions {
    public static void checkEqual(int a, int b) {
        if (a != b) throw new AssertionError("unexpected " + a + " != " + b);
    }

    public static void checkGreaterThan(int a, int b) {
        if (a <= b) throw new AssertionError("unexpected " + a + " <= " + b);
    }
}
