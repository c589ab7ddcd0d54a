package com.alrabex.mediarecord;

/** Stand-in for the media SDK's recorder failure. */
public class VideoRecordException extends Exception {
    public VideoRecordException(String message) {
        super(message);
    }
}
