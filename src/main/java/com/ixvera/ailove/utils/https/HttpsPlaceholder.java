/*
 * Empty final class with no members or behavior; nothing can extend it.
 */
package com.ixvera.ailove.utils.https;

public final class HttpsPlaceholder {}
