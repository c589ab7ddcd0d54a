/*
 * Holds shared camera state (the activity, recorder, preview surface, container and snapshot
 * listener) that the package's preview, error-toast and snapshot tasks read and write.
 */
package com.alrabex.adapteriath;

import android.app.Activity;
import android.view.ViewGroup;

import com.alrabex.api.videorecord.NewVideoRecord;
import com.alrabex.api.videorecord.VideoSurfaceView;

import tv.athena.live.vsprotocol.IATHCustomVideoCamera;

public class CustomVideoCamera implements IATHCustomVideoCamera {

    Activity activity;

    NewVideoRecord videoRecord;

    VideoSurfaceView surfaceView;

    ViewGroup container;

    PreviewSnapshotListener snapshotListener;

}
