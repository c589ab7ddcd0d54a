package com.vi.minivideo.main.camera.localvideo.photopick;

/** One album of the device's photos, as IPhotoPickCallback reports them. */
public class AlbumInfo {
}
