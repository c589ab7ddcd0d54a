/*
 * Final class with no declared fields or methods; it holds nothing.
 */
package com.ixvera.ailove;

public final class ConstantsHolder {
}
