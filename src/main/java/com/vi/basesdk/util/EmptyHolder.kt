/*
 * Declares a class with no members, state or behavior.
 */
package com.vi.basesdk.util

class EmptyHolder
