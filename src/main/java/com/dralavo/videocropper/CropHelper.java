/*
 * Static entry points for callers of the cropping screen. Two methods create a CropConfig.Builder
 * bound to an Activity or a Fragment. getCropResult passes the onActivityResult arguments to
 * VideoCropActivity.parseCropResult to read back the CropResult.
 */
package com.dralavo.videocropper;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 视频裁剪的辅助类
 */
public class CropHelper {

    @Nullable
    public static CropResult getCropResult(int requestCode, int resultCode, Intent data) {
        return VideoCropActivity.parseCropResult(requestCode, resultCode, data);
    }

    @NonNull
    public static CropConfig.Builder createBuilderForActivity(@NonNull Activity activity) {
        return new CropConfig.Builder(activity);
    }

    @NonNull
    public static CropConfig.Builder createBuilderForFragment(@NonNull Fragment fragment) {
        return new CropConfig.Builder(fragment);
    }

}
