/*
 * Adapts the video editor's IVeVenus interface to a VenusService looked up once at construction.
 * getLandmarks, removeBackground and most fetch methods pass their bitmap, and the GPU flag where
 * given, straight to that service. The remaining methods return fixed false or null values.
 * getVenusModelFiles instead fetches VenusResourceService on each call and turns a missing service
 * or result into an empty array.
 */
package com.dralavo.videoeditor;

import android.graphics.Bitmap;

import app.axis.AxisService;

import com.bralevex.vfly.VenusResourceService;
import com.bralevex.vfly.VenusService;
import com.ixvera.bi.videoeditor.interfaces.IVeVenus;

class VenusVeBridge implements IVeVenus {

    private VenusService venusService;

    /**
     * The service is fetched once through AxisService.factory and reused by every forwarding
     * method, so a later change in what the factory returns is not seen here.
     */
    VenusVeBridge() {
        venusService = AxisService.factory.get(VenusService.class);
    }

    @Override
    public boolean hasFace(Bitmap bitmap) {
        return false;
    }

    @Override
    public Object getLandmarks(Bitmap bitmap) {
        return venusService.getLandmarks(bitmap);
    }

    @Override
    public Object getLandmarksV2(Bitmap bitmap) {
        return null;
    }

    @Override
    public boolean detectFaceAndSaveLandmark(String path, String filePath) {
        return false;
    }

    @Override
    public boolean detectFaceAndSaveLandmarkV2(String path, String filePath) {
        return false;
    }

    @Override
    public Bitmap fetchHead(Bitmap bitmap) {
        return venusService.fetchHead(bitmap);
    }

    @Override
    public Bitmap fetchHair(Bitmap bitmap) {
        return venusService.fetchHair(bitmap);
    }

    @Override
    public Bitmap fetchSky(Bitmap bitmap) {
        return venusService.fetchSky(bitmap);
    }

    @Override
    public Bitmap fetchHair(Bitmap bitmap, boolean useGpu) {
        return venusService.fetchHair(bitmap, useGpu);
    }

    @Override
    public Bitmap fetchSky(Bitmap bitmap, boolean useGpu) {
        return venusService.fetchSky(bitmap, useGpu);
    }

    @Override
    public Bitmap fetchComic(Bitmap bitmap) {
        return null;
    }

    @Override
    public String[] getVenusModelFiles() {

        // Looked up per call rather than in the constructor, so a null lookup has to be tolerated
        // on the next line.
        VenusResourceService venusResourceService =
            AxisService.factory.get(VenusResourceService.class);

        String[] venus = venusResourceService == null ? null :
            venusResourceService.getVenusModelHadLoad("venus");

        // Callers never receive null: a missing service and a missing list for the "venus" key
        // both yield an empty array.
        if (venus == null) {
            venus = new String[]{};
        }

        return venus;
    }

    @Override
    public Bitmap fetchClothes(Bitmap bitmap) {
        return venusService.fetchClothes(bitmap);
    }

    @Override
    public Bitmap fetchClothes(Bitmap bitmap, boolean useGpu) {
        return venusService.fetchClothes(bitmap, useGpu);
    }

    @Override
    public Bitmap removeBackground(Bitmap bitmap) {
        return venusService.removeBackground(bitmap);
    }

    @Override
    public Bitmap fetchSegmentMask(Bitmap bitmap, boolean useGpu) {
        return venusService.fetchSegmentMask(bitmap, useGpu);
    }

    @Override
    public Bitmap fetchCatDogMask(Bitmap bitmap, boolean useGpu) {
        return venusService.fetchCatDogMask(bitmap, useGpu);
    }

    @Override
    public CartoonResult fetchCartoon(Bitmap bitmap) {
        return null;
    }
}
