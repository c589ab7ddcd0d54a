/*
 * Declares calls that show and hide a bottom bar.
 */
package com.vi.minivideo.main;

public interface IBar {
    void showBottomBar();

    void hideBottomBar();
}
