/*
 * Fills the image-analysis contract without any analysis: detection answers false, landmark and
 * cartoon lookups return null, and most segmentation methods hand back the input bitmap unchanged.
 * A caller can tell these answers from real ones only by checking for false, null or the same
 * bitmap reference.
 */
package com.ixvera.bi.videoeditor.interfaces;

import android.graphics.Bitmap;

public class DefaultVenusImpl implements IVeVenus {
    /**
     * Empty array, so there are no model files to load.
     */
    @Override
    public String[] getVenusModelFiles() {
        return new String[0];
    }

    @Override
    public boolean hasFace(Bitmap bitmap) {
        return false;
    }

    @Override
    public boolean detectFaceAndSaveLandmark(String imagePath, String txtPathSave) {
        return false;
    }

    @Override
    public boolean detectFaceAndSaveLandmarkV2(String imagePath, String txtPathSave) {
        return false;
    }

    @Override
    public Object getLandmarks(Bitmap bitmap) {
        return null;
    }

    @Override
    public Object getLandmarksV2(Bitmap bitmap) {
        return null;
    }

    /**
     * Returns the same bitmap object, not a mask or a copy; isFace is ignored.
     */
    @Override
    public Bitmap fetchSegmentMask(Bitmap bitmap, boolean isFace) {
        return bitmap;
    }

    @Override
    public Bitmap fetchClothes(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public Bitmap fetchClothes(Bitmap bitmap, boolean isGpu) {
        return bitmap;
    }

    @Override
    public Bitmap fetchHair(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public Bitmap fetchHair(Bitmap bitmap, boolean isGpu) {
        return bitmap;
    }

    @Override
    public Bitmap fetchHead(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public Bitmap fetchCatDogMask(Bitmap bitmap, boolean isFace) {
        return bitmap;
    }

    /**
     * Null, so no path, bitmap or code is available.
     */
    @Override
    public CartoonResult fetchCartoon(Bitmap bitmap) {
        return null;
    }

    @Override
    public Bitmap fetchSky(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public Bitmap fetchSky(Bitmap bitmap, boolean isFace) {
        return bitmap;
    }

    /**
     * Unlike the other fetch methods, this returns null rather than the input.
     */
    @Override
    public Bitmap fetchComic(Bitmap bitmap) {
        return null;
    }

    @Override
    public Bitmap removeBackground(Bitmap bitmap) {
        return bitmap;
    }
}
