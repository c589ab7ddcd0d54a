/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package com.ixvera.bimodule.musiccropper;

public final class CropPlaceholder {
}
