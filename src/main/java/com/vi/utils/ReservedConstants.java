/*
 * Declares an empty class with no constants, fields or methods.
 */
package com.vi.utils;

public class ReservedConstants {
}
