/*
 * Empty holder class with no members; it cannot be subclassed.
 */
package com.ixvera.ailove.view;

public final class DialogConstants {
}
