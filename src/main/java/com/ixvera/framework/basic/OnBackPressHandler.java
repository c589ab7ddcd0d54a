/*
 * Back-press hook; BaseFragment's default implementation returns false.
 */
package com.ixvera.framework.basic;

public interface OnBackPressHandler {
    boolean onBackPressed();
}
