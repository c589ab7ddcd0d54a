/*
 * Contract for image analysis: face detection and landmark extraction, segmentation masks for body
 * parts, pets, sky and background, cartoon and comic styling, and the list of model files the
 * analysis needs.
 */
package com.ixvera.bi.videoeditor.interfaces;

import android.graphics.Bitmap;

public interface IVeVenus {
    String[] getVenusModelFiles();

    boolean hasFace(Bitmap bitmap);

    boolean detectFaceAndSaveLandmark(String imagePath, String txtPathSave);

    boolean detectFaceAndSaveLandmarkV2(String imagePath, String txtPathSave);

    Object getLandmarks(Bitmap bitmap);

    Object getLandmarksV2(Bitmap bitmap);

    Bitmap fetchSegmentMask(Bitmap bitmap, boolean flip);

    Bitmap fetchClothes(Bitmap bitmap);

    //抠图
    Bitmap fetchClothes(Bitmap bitmap, boolean flip);

    Bitmap fetchHair(Bitmap bitmap);

    Bitmap fetchHair(Bitmap bitmap, boolean flip);

    Bitmap fetchHead(Bitmap bitmap);

    Bitmap fetchCatDogMask(Bitmap bitmap, boolean flip);

    CartoonResult fetchCartoon(Bitmap bitmap);

    Bitmap fetchSky(Bitmap bitmap);

    Bitmap fetchSky(Bitmap bitmap, boolean flip);

    Bitmap fetchComic(Bitmap bitmap);

    Bitmap removeBackground(Bitmap bitmap);

    /**
     * Result holder for fetchCartoon, with public mutable fields for an output path, a bitmap and
     * an int code.
     */
    class CartoonResult {
        public String path;
        public Bitmap bitmap;
        public int code;
    }
}
