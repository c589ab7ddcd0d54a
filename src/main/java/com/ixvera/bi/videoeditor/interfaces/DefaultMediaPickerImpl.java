/*
 * Satisfies the media picker contract with no-op behavior: every launch method returns without
 * starting any screen, and every parse method returns null. A caller that starts a picker with a
 * request code gets no result back through its fragment or activity, and a matching parse call
 * still yields null. The overloads differ only in which selection and crop options they accept,
 * and each ignores all of its arguments.
 */
package com.ixvera.bi.videoeditor.interfaces;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvera.bi.videoeditor.mediapicker.IMediaPicker;
import com.ixvera.bi.videoeditor.mediapicker.MediaCropOption;
import com.ixvera.bi.videoeditor.mediapicker.MusicBean;
import com.ixvera.bi.videoeditor.mediapicker.UriResource;
import com.ixvera.bi.videoeditor.mediapicker.VideoCropResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultMediaPickerImpl implements IMediaPicker {
    /**
     * Full-option picker: count bounds, single selection, crop size, previously selected URIs and
     * per-item crop options are all accepted and ignored, and nothing is launched for requestCode.
     */
    @Override
    public void startMediaPickerForResult(Fragment fragment, int requestCode, int mediaType,
                                          String[] permissionsDenied, int maxMediaCount,
                                          int minMediaCount, boolean justOne,
                                          boolean crop, int cropWidth, int cropHeight,
                                          ArrayList<String> prevSelectedOriginAssetUris,
                                          ArrayList<MediaCropOption> mediaCropOptions) {

    }

    /**
     * Shorter overload taking only type, maximum and single-selection flag; it returns at once, so
     * permissionsDenied is not consulted.
     */
    @Override
    public void startMediaPickerForResult(Fragment fragment, int requestCode,
                                          String[] permissionsDenied,
                                          int mediaType, int maxMediaCount,
                                          boolean justOne) {

    }

    @Override
    public void justSingleMediaPickerForResult(Fragment fragment, int requestCode,
                                               @NonNull String[] permissionsDenied,
                                               int mediaType) {

    }

    /**
     * Image picker with crop size and a system-capture flag list; the list is not written to, so a
     * caller reading it back sees only what it put in.
     */
    @Override
    public void startImagePickerForResult(Fragment fragment,
                                          int requestCode,
                                          int maximum,
                                          boolean justOne,
                                          boolean crop,
                                          int cropWidth,
                                          int cropHeight,
                                          ArrayList<String> prevSelectedOriginAssetUris,
                                          ArrayList<MediaCropOption> mediaCropOptions,
                                          List<Boolean> isUseSysCapture) {

    }

    /**
     * Video picker capped at maximum items; returns without action, so no result for requestCode
     * comes from this call.
     */
    @Override
    public void startVideoPickerForResult(Fragment fragment,
                                          int requestCode,
                                          String[] permissionsDenied,
                                          int maximum) {

    }

    /**
     * Image picker that takes an output path; outputFile may be null and is not touched, so no
     * file appears at that path.
     */
    @Override
    public void startImagePickerForResult(Fragment fragment,
                                          int requestCode,
                                          int maximum,
                                          boolean justOne,
                                          @Nullable String outputFile,
                                          boolean cropHeadVer,
                                          List<Boolean> isFaceLoss) {

    }

    /**
     * Overload taking an output directory, file name and camera face type; nothing is captured or
     * saved.
     */
    @Override
    public void startImagePickerForResult(Fragment fragment, int requestCode,
                                          @Nullable File outputDir, String fileName,
                                          int cameraFaceType, List<Boolean> isFaceLoss) {

    }

    /**
     * Music picker; with no screen started, parseMusicResult has nothing to read.
     */
    @Override
    public void startMusicPickerForResult(Fragment fragment,
                                          int requestCode,
                                          String[] permissionsDenied,
                                          int maximum) {

    }

    /**
     * Activity-based cropper using an int cropDuration and cropCount; no cropping runs and
     * outputFile is not created.
     */
    @Override
    public void startVideoCropperForResult(Activity activity,
                                           String inputFile,
                                           String outputFile,
                                           long sourceDuration,
                                           int cropDuration,
                                           int outputWidth,
                                           int outputHeight,
                                           int cropCount,
                                           int requestCode) {

    }

    /**
     * Activity overload with a long cropDuration and minimum output size; it does nothing.
     */
    @Override
    public void startVideoCropperForResult(Activity activity,
                                           String inputFile,
                                           String outputFile,
                                           long sourceDuration,
                                           long cropDuration,
                                           int outputWidth,
                                           int outputHeight,
                                           int outputMinWidth,
                                           int outputMinHeight,
                                           int requestCode) {

    }

    /**
     * Same as the previous overload plus cropHeadVer, and likewise does nothing.
     */
    @Override
    public void startVideoCropperForResult(Activity activity,
                                           String inputFile,
                                           String outputFile,
                                           long sourceDuration,
                                           long cropDuration,
                                           int outputWidth,
                                           int outputHeight,
                                           int outputMinWidth,
                                           int outputMinHeight,
                                           boolean cropHeadVer,
                                           int requestCode) {

    }

    /**
     * Fragment overload of the count-based cropper; no output is produced.
     */
    @Override
    public void startVideoCropperForResult(Fragment fragment, String inputFile, String outputFile,
                                           long sourceDuration, int cropDuration, int outputWidth,
                                           int outputHeight, int cropCount, boolean cropHeadVer,
                                           int requestCode) {

    }

    /**
     * Fragment overload with minimum output size; returns immediately.
     */
    @Override
    public void startVideoCropperForResult(Fragment fragment,
                                           String inputFile,
                                           String outputFile,
                                           long sourceDuration,
                                           long cropDuration,
                                           int outputWidth,
                                           int outputHeight,
                                           int outputMinWidth,
                                           int outputMinHeight,
                                           int requestCode) {

    }

    /**
     * Fragment overload that also takes supportVirtualObjectRendering; the flag has no effect
     * here.
     */
    @Override
    public void startVideoCropperForResult(Fragment fragment, String inputFile, String outputFile,
                                           long sourceDuration, long cropDuration, int outputWidth,
                                           int outputHeight, int outputMinWidth, int outputMinHeight,
                                           boolean cropHeadVer, boolean supportVirtualObjectRendering,
                                           int requestCode) {

    }

    /**
     * Returns null for any requestCode, resultCode or data, so callers must null-check before
     * using the resource.
     */
    @Override
    public UriResource parseImageResult(int requestCode, int resultCode, Intent data) {
        return null;
    }

    /**
     * Null for any video result as well.
     */
    @Override
    public UriResource parseVideoResult(int requestCode, int resultCode, Intent data) {
        return null;
    }

    /**
     * Null instead of a media path string.
     */
    @Override
    public String parseMediaResult(int requestCode, int resultCode, Intent data) {
        return null;
    }

    /**
     * Null instead of a picked music item.
     */
    @Override
    public MusicBean parseMusicResult(int requestCode, int resultCode, Intent data) {
        return null;
    }

    /**
     * Null instead of crop output, even when resultCode reports success.
     */
    @Override
    public VideoCropResult parseVideoCropResult(int requestCode, int resultCode, Intent data) {
        return null;
    }

    /**
     * Returns null, not an empty list, so iterating the result without a check throws
     * NullPointerException.
     */
    @Override
    public List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data) {
        return null;
    }

    /**
     * Same null return for video lists; checking only for an empty list does not guard against it.
     */
    @Override
    public List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data) {
        return null;
    }
}
