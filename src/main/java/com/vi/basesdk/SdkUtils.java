/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.vi.basesdk;

public final class SdkUtils {
}
