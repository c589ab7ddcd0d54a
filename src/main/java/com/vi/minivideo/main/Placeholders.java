/*
 * Final, empty class that declares no members and cannot be subclassed.
 */
package com.vi.minivideo.main;

public final class Placeholders {
}
