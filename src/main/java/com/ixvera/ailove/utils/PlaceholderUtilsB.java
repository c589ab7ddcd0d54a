/*
 * Declares an empty class with no members.
 */
package com.ixvera.ailove.utils;

public class PlaceholderUtilsB {

}
