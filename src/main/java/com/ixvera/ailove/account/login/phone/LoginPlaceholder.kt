/*
 * Empty class with no state or behaviour; it can only be instantiated.
 */
package com.ixvera.ailove.account.login.phone

class LoginPlaceholder
