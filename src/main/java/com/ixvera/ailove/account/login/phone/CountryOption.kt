/*
 * Pairs an integer code with a display name; both are mutable and start at zero and empty.
 */
package com.ixvera.ailove.account.login.phone

class CountryOption {
    var code: Int = 0
    var name: String = ""
}
