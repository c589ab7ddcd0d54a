/*
 * Empty final class with no fields, methods or behavior.
 */
package com.ixvera.ailove.utils;

public final class PlaceholderD0 {
}
