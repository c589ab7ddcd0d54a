/*
 * Tags each clickable span so its click reaches the matching callback.
 */
package com.ixvera.ailove.view

enum class UserPolicyType {
    USER_AGREEMENT, PRIVACY_POLICY, LOGIN_POLICY
}
