package com.alrabex.api.videorecord;

/** Stand-in for the media SDK's listener of a preview snapshot written to a file (0 = written). */
public interface IPreviewSnapshotListener {
    void onScreenSnapshot(int errorCode, String path);
}
