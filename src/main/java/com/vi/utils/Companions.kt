/*
 * Declares an otherwise empty class whose only member is an empty companion object named
 * COMPANION.
 */
package com.vi.utils

class Companions {
    companion object COMPANION {

    }
}
