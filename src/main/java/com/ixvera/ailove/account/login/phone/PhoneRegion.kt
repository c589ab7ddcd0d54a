/*
 * Pairs an integer code with a region name; both are mutable and start at zero and empty.
 */
package com.ixvera.ailove.account.login.phone

class PhoneRegion {
    var code: Int = 0
    var name: String = ""
}
