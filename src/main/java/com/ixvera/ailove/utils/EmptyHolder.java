/*
 * A class with no members, state or behaviour.
 */
package com.ixvera.ailove.utils;

public class EmptyHolder {
}
