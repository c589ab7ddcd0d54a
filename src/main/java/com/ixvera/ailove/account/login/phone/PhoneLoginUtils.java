package com.ixvera.ailove.account.login.phone;

/**
 * Declares a final class with no members, so it adds no behavior.
 */
public final class PhoneLoginUtils {
}
