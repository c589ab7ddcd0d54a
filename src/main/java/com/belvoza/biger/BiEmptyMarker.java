/*
 * Declares an empty final class with no fields or methods.
 */
package com.belvoza.biger;

public final class BiEmptyMarker {
}
