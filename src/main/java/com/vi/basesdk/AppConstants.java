/*
 * Declares an empty interface with no constants or methods.
 */
package com.vi.basesdk;

public interface AppConstants {
}
