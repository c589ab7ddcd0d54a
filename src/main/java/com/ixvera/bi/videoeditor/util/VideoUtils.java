/*
 * Two static helpers: one computes a centered rectangle with a given aspect ratio inside an area,
 * and one grabs a frame from a video file as a Bitmap, returning null on empty input or any
 * failure.
 */
package com.ixvera.bi.videoeditor.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoConfig;

import logging.Logger;

public class VideoUtils {

    /**
     * Returns the rect, inside a par1 x par2 area, that fits content with the
     * aspect ratio screenPar1 / screenPar2 and is centered in it.
     */
    public static VideoConfig.GLRect calcFitRect(float par1, float par2, float screenPar1, float screenPar2) {
        double x = 0.0;
        double y = 0.0;
        // Example: a 1000x1000 area with 16:9 content takes this branch, giving y = (1000 - 562.5)
        // / 2 = 218.75 and GLRect(0, 218.75, 1000, 781.25). The third and fourth arguments are far
        // edges, not sizes.
        if (par1 / par2 < screenPar1 / screenPar2) {
            y = (par2 - par1 * screenPar2 / screenPar1) / 2.0;
            return new VideoConfig.GLRect(0.0, y, par1, par2 - y);
        }
        x = (par1 - par2 * screenPar1 / screenPar2) / 2.0;
        return new VideoConfig.GLRect(x, 0.0, par1 - x, par2);
    }

    public static Bitmap getVideoFrame(String filePath) {
        // A null or empty path returns null without creating a retriever.
        if (filePath == null || filePath.length() <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            Bitmap frame = retriever.getFrameAtTime();
            retriever.release();
            bitmap = frame;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release also runs here, so the retriever is released even when setDataSource or
            // getFrameAtTime throws. Errors from this release are logged and swallowed.
            try {
                if (null != retriever) {
                    retriever.release();
                    retriever = null;
                }
            } catch (Exception e) {
                Logger.debugFormat("VeVideoUtils", "getVideoFrameBitmap failed", e);
            }
        }
        return bitmap;
    }
}
