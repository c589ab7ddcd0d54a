/*
 * Declares an empty class with no fields or methods at all.
 */
package com.vi.basesdk;

public class AppConfigHolder {
}
