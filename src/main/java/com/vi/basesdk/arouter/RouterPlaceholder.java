/*
 * Declares an empty public class with no fields or methods.
 */
package com.vi.basesdk.arouter;

public class RouterPlaceholder {
}
