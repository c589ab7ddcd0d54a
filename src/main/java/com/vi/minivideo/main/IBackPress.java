/*
 * Declares a single back-press hook that returns a boolean.
 */
package com.vi.minivideo.main;

public interface IBackPress {
    boolean onBackPress();
}
