package com.vi.utils;

/**
 * Final with no members; it cannot be subclassed.
 */
public final class StaticHelpers {


}
