/*
 * Declares an empty final class with no members.
 */
package com.ixvera.ailove.biz.faceclip;

public final class EmptyClipMarker {
}
