/*
 * Open holder for an error code and its text, both mutable, so subclasses can add fields.
 */
package com.ixvera.ailove.account.login.phone

open class ErrorState {
    var code = 0
    var text = ""
}
