/*
 * Records one login attempt on a channel: its channel type, start and end times, and whether it
 * succeeded. The two factories are the only way to fill it; failure sets the code and message,
 * while success leaves message null and code 0, which toString prints as message='null', code=0.
 */
package com.ixvera.platform.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoginStatus {
    private long startTime;
    private long endTime;
    private boolean success;
    @Nullable
    private String message;
    private int code;
    @NonNull
    private ChannelType channel;

    /**
     * Times are stored exactly as passed; no duration is computed here.
     */
    public static LoginStatus failure(@NonNull ChannelType channel, int code, @NonNull String message, long startTime, long endTime) {
        LoginStatus status = new LoginStatus();
        status.channel = channel;
        status.success = false;
        status.code = code;
        status.message = message;
        status.startTime = startTime;
        status.endTime = endTime;
        return status;
    }

    public static LoginStatus success(@NonNull ChannelType channel, long startTime, long endTime) {
        LoginStatus status = new LoginStatus();
        status.channel = channel;
        status.success = true;
        status.startTime = startTime;
        status.endTime = endTime;
        return status;
    }

    @Override
    public String toString() {
        return "YYLoginStatus{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", isSuccess=" + success +
                ", message='" + message + '\'' +
                ", code=" + code +
                ", channel=" + channel +
                '}';
    }
}
