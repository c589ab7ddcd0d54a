/*
 * Callback pair reporting whether a permission is missing or granted.
 */
package com.vi.baseui.utils;

public interface PermissionCallback {
    void noPermission();

    void hasPermission();
}
