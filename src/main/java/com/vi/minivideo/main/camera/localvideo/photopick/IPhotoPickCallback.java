package com.vi.minivideo.main.camera.localvideo.photopick;

import java.util.List;

/** Told the albums and the photos of an album once they are read. */
public interface IPhotoPickCallback {
    void onAlbumInfos(List<AlbumInfo> albums);

    void onPhotoInfos(List<PhotoInfo> photos);
}
