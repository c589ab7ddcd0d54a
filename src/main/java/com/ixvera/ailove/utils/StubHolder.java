package com.ixvera.ailove.utils;

/**
 * Declares no members and cannot be subclassed.
 */
public final class StubHolder {}
