/*
 * Declares an empty final class with no members in this package.
 */
package com.ixvera.ailove.me;

public final class MeHelpers {
}
