/*
 * Declares an empty public class with no members.
 */
package com.ixvera.ailove.biz.faceblend;

public class EmptyBlendMarker {
}
