/*
 * Declares an empty class with no fields or methods.
 */
package com.ixvera.ailove.me.phoneverification;

public class PhoneVerificationHelper {
}
