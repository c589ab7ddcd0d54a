/*
 * Computes a third of the screen width once, when the class is first loaded.
 */
package com.ixvera.ailove.utils;

public class LayoutConfig {
    private static final int columnWidth = ScreenUtils.getScreenWidth(AppContextUtils.getApplication()) / 3;
}
