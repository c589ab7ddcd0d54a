/*
 * Empty class with no members; unlike its siblings, it is not final.
 */
package com.ixvera.ailove.utils;

public class PlaceholderB2 {
}
