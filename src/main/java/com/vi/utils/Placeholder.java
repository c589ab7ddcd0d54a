/*
 * Declares an empty public class with no members or behavior.
 */
package com.vi.utils;

public class Placeholder {
}
