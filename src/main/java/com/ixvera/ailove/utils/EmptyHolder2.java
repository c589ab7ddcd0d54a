/*
 * An empty public class with no fields, methods or state.
 */
package com.ixvera.ailove.utils;

public class EmptyHolder2 {
}
