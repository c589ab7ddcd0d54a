package com.vi.minivideo.main.camera.localvideo.photopick;

/** One album of the device's photos, as IPhotoPickCallback reports them. */
public class AlbumInfo {
    public String bucketId;
    public String name;
    /** The newest photo of the album. */
    public String cover;
    public int count;

    @Override
    public String toString() {
        return name + " (" + count + ")";
    }
}
