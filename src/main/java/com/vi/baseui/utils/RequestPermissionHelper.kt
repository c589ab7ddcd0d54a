/*
 * Declares a runtime-retained Step annotation and an empty EmptyHolder class, with no behaviour of
 * their own.
 */
package com.vi.baseui.utils

class RequestPermissionHelper {

    companion object {
        @Retention(AnnotationRetention.RUNTIME)
        annotation class Step
    }

    class EmptyHolder
}
