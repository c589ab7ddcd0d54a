/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixvera.ailove.statistics;

public final class Placeholder {
}
