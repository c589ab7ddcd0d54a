/*
 * Declares an empty class with no fields or methods at all.
 */
package com.vi.baseapi.user;

public class UserCacheHolder {
}
