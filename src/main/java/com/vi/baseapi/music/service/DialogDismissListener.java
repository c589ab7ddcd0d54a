/*
 * Single-method callback whose onDisMiss takes no arguments and returns nothing.
 */
package com.vi.baseapi.music.service;

public interface DialogDismissListener {
    void onDisMiss();
}
