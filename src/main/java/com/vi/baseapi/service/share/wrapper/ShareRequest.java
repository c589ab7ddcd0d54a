/*
 * Mutable set of share parameters held in public fields, most strings defaulting to empty.
 * toString prints most of them for logging.
 */
package com.vi.baseapi.service.share.wrapper;

import android.content.Context;
import android.graphics.Bitmap;

public class ShareRequest {
    public static int defaultNotificationIcon = 0;
    /**
     * Copied from the static defaultNotificationIcon when the request is constructed, so changing
     * that static later affects only requests created afterwards.
     */
    public int notificationIcon = defaultNotificationIcon;
    public String notificationTitle = "";

    public String title = "";
    public String titleUrl = "";
    @Deprecated
    public Context context;
    public String text = "";
    public String imagePath = "";
    public String imageUrl = "";
    @Deprecated
    public Bitmap imageData;

    public String url = "";
    public String filePath = "";
    public boolean showText = true;

    public String description = "";
    public PlatformDef platform;

    /**
     * Starts at Integer.MIN_VALUE until a caller assigns a share type. toString leaves it out,
     * along with description and imagePaths.
     */
    public int shareType = Integer.MIN_VALUE;

    /**
     * Unlike the string fields, this defaults to null, so readers must check it before iterating.
     */
    public String[] imagePaths = null;

    @Override
    public String toString() {
        return "ShareRequest{" +
                ", notificationIcon=" + notificationIcon +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", title='" + title + '\'' +
                ", titleUrl='" + titleUrl + '\'' +
                ", context=" + context +
                ", text='" + text + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageData=" + imageData +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", showText=" + showText +
                ", plateform='" + platform + '\'' +
                '}';
    }
}
