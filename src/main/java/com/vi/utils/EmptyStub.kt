/*
 * Declares an empty class with no members or behaviour.
 */
package com.vi.utils

class EmptyStub
