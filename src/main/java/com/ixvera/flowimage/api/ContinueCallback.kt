/*
 * A callback with a required continue action and an optional cancel action that does nothing
 * unless overridden.
 */
package com.ixvera.flowimage.api

abstract class ContinueCallback {
    abstract fun onContinue()
    open fun onCancel(){

    }
}
