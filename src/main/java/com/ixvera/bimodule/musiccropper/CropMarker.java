/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixvera.bimodule.musiccropper;

public class CropMarker {
}
