/*
 * Contract for camera model operations: clearing state, merging clip files with optional
 * background music, and getting or dropping the shared video filter.
 */
package com.vi.minivideo.main.camera.model;

import android.content.Context;

import com.alrabex.mediaprocess.VideoFilter;

import java.util.List;

public interface ICamera {

    public void clearData();

    public void concatVideo(Context context, List<String> videosPathArray, String outputVideoPath,
            String musicPath, boolean finished);

    public VideoFilter getFilter();

    public void clearFilter();

}
