/*
 * Holds a status code, a timestamp and a message, all mutable, with zero and empty-string
 * defaults.
 */
package com.ixvera.ailove.account.login.phone

class AccountState {
    var status = 0
    var timestamp = 0L
    var message = ""
}
