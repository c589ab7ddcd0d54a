/*
 * Final class with no members; it declares nothing and holds no state.
 */
package com.ixvera.flowimage;

public final class EmptyHolder {
}
