/* Stand-in for uCrop (com.yalantis:ucrop, not served): the EXIF orientation of a loaded image. */
package com.yalantis.ucrop.model;

public class ExifInfo {
    private final int exifOrientation;
    private final int exifDegrees;

    public ExifInfo(int exifOrientation, int exifDegrees) {
        this.exifOrientation = exifOrientation;
        this.exifDegrees = exifDegrees;
    }

    public int getExifOrientation() {
        return exifOrientation;
    }
}
