/*
 * Shared marker strings built from box-drawing characters, each with an escaped form that prefixes
 * two literal backslashes.
 */
package com.vi.utils;

public class BoxDrawingChars {
    public static String leftCorner = "┌@";
    public static String vertical = "│";
    public static String rightCorner = "┐";
    public static String escapedLeftCorner = "\\\\" + leftCorner;
    public static String escapedVertical = "\\\\" + vertical;
    public static String escapedRightCorner = "\\\\" + rightCorner;
}
