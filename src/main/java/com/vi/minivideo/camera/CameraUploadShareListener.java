package com.vi.minivideo.camera;

/**
 * Listens to the upload of a recorded video.
 */
public interface CameraUploadShareListener {
}
