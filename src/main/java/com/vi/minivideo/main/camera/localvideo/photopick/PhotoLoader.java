package com.vi.minivideo.main.camera.localvideo.photopick;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos from the media store, newest first, off the main thread; the callback
 * gets them on the main thread.
 */
public class PhotoLoader {
    private static final PhotoLoader INSTANCE = new PhotoLoader();

    public static PhotoLoader getInstance() {
        return INSTANCE;
    }

    public void loadAllPhotos(Context context, IPhotoPickCallback callback) {
        load(context, null, null, callback);
    }

    /** The albums in the order of their newest photo, each with that photo as cover. */
    public void loadAlbums(Context context, IPhotoPickCallback callback) {
        Context app = context.getApplicationContext();
        YYTaskExecutor.execute(() -> {
            Map<String, AlbumInfo> albums = new LinkedHashMap<>();
            try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    AlbumInfo album = albums.get(cursor.getString(0));
                    if (album == null) {
                        album = new AlbumInfo();
                        album.bucketId = cursor.getString(0);
                        album.name = cursor.getString(1);
                        album.cover = cursor.getString(2);
                        albums.put(album.bucketId, album);
                    }
                    album.count++;
                }
            }
            List<AlbumInfo> result = new ArrayList<>(albums.values());
            YYTaskExecutor.postToMainThread(() -> callback.onAlbumInfos(result));
        });
    }

    public void loadBucketPhotos(Context context, String bucketId, IPhotoPickCallback callback) {
        load(context, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{bucketId}, callback);
    }

    private void load(Context context, String selection, String[] args, IPhotoPickCallback callback) {
        Context app = context.getApplicationContext();
        YYTaskExecutor.execute(() -> {
            List<PhotoInfo> photos = new ArrayList<>();
            try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, args,
                    MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    PhotoInfo info = new PhotoInfo();
                    info.image = info.thumb = cursor.getString(0);
                    photos.add(info);
                }
            }
            YYTaskExecutor.postToMainThread(() -> callback.onPhotoInfos(photos));
        });
    }
}
