/*
 * Exception that carries a separate user-facing text (uiTips) alongside the technical message or
 * cause.
 */
package com.ixvera.bi.videoeditor;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

public class VideoEditException extends Exception {
    /**
     * 用于弹窗提示用户的文案
     */
    private String uiTips;

    public VideoEditException(String uiTips, Throwable cause) {
        super(cause);
        this.uiTips = uiTips;
    }

    public VideoEditException(String uiTips, String detailMessage) {
        super(detailMessage);
        this.uiTips = uiTips;
    }

    public String getUiTips() {
        return uiTips;
    }

    @NotNull
    @Override
    public String toString() {
        String s = super.toString();
        // Puts the tip first when present: uiTips "Load failed" with message "x" gives "Load
        // failed,com.ixvera.bi.videoeditor.VideoEditException: x".
        return TextUtils.isEmpty(uiTips) ? s : uiTips + "," + s;
    }
}
