/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixvera.ailove.utils;

public class LegacyHelper {}
