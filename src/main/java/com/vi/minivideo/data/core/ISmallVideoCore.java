/*
 * Declares small-video operations that SmallVideoCore implements; the coordinate and record break
 * points each have a setter and getter.
 */
package com.vi.minivideo.data.core;

public interface ISmallVideoCore {

    void getUploadCount();

    void setVideoCoordinate(String coordinate);

    String getVideoCoordinate();

    void cancelDownload(String url);

    void getDownloadedVideoInfo();

    void saveDownloadVideo();

    void getWordsList(long marshallId);

    void updateRecordBreakPoints(int point);

    int getRecordBreakPoints();
}
