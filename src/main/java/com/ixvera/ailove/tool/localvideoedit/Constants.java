/*
 * Final class with no members, so it defines nothing to read and cannot be subclassed.
 */
package com.ixvera.ailove.tool.localvideoedit;

public final class Constants {
}
