/*
 * Declares an empty class that has no fields or methods.
 */
package com.ixvera.flowimage.util

class UtilStub {
}
