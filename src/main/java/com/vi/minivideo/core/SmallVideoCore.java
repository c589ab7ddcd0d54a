package com.vi.minivideo.core;

import com.vi.minivideo.data.core.ISmallVideoCore;

import tv.athena.annotation.ServiceRegister;

/**
 * The small-video core: the count of segments recorded so far (the record screen's break points)
 * and the coordinate given to the video. The upload and download calls of the interface have no
 * work in this app: nothing is downloaded or uploaded through this core.
 */
@ServiceRegister(serviceInterface = ISmallVideoCore.class)
public class SmallVideoCore implements ISmallVideoCore {

    private int recordBreakPoints;
    private String videoCoordinate;

    @Override
    public void updateRecordBreakPoints(int point) {
        recordBreakPoints = point;
    }

    @Override
    public int getRecordBreakPoints() {
        return recordBreakPoints;
    }

    @Override
    public void setVideoCoordinate(String coordinate) {
        videoCoordinate = coordinate;
    }

    @Override
    public String getVideoCoordinate() {
        return videoCoordinate;
    }

    @Override
    public void getUploadCount() {
    }

    @Override
    public void cancelDownload(String url) {
    }

    @Override
    public void getDownloadedVideoInfo() {
    }

    @Override
    public void saveDownloadVideo() {
    }

    @Override
    public void getWordsList(long marshallId) {
    }
}
