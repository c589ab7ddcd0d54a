/*
 * Permission check callback with one method for a granted permission and one for a missing one.
 */
package com.ixvera.framework.util;

public interface PermissionCallback {
    void hasPermission();
    void noPermission();
}
