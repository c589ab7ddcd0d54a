package com.alrabex.adapteriath;

/** The host's listener of a preview snapshot taken through the custom camera. */
public interface PreviewSnapshotListener {
    void onScreenSnapshot(int errorCode, String path);
}
