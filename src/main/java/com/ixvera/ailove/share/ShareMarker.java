/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixvera.ailove.share;

public class ShareMarker {
}
