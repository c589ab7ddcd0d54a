package com.ixvera.ailove.xfixed.comment.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.MediaItem;

/**
 * Reads the device gallery for the picture pickers of the comment and edit screens.
 */
public class CommentUtils {

    /**
     * The newest pictures (and videos unless imagesOnly), at most limit of them, as file uris;
     * bucketName, when not empty, keeps only that album.
     */
    public static List<MediaItem> queryMedia(Context context, int limit, boolean imagesOnly, String bucketName) {
        List<MediaItem> items = new ArrayList<>();
        Uri table = imagesOnly ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
        String selection = null;
        List<String> args = new ArrayList<>();
        if (!imagesOnly) {
            selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)";
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        if (!TextUtils.isEmpty(bucketName)) {
            selection = (selection == null ? "" : selection + " AND ") + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
            args.add(bucketName);
        }
        try (Cursor cursor = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns.DATA},
                selection, args.toArray(new String[0]), MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && items.size() < limit) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    items.add(new MediaItem(Uri.fromFile(new File(path))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
