/*
 * Empty class with no fields or methods; it declares only its type.
 */
package com.ixvera.platform.base;

public class BaseMarker {
}
