/*
 * Five named load kinds; this enum holds only the constants.
 */
package com.vi.network;

public enum LoadType {
    FIRST_IN,
    PULL_UP,
    PULL_DOWN,
    JUST_REFRESH,
    CLICK_REFRESH,
}
