/*
 * Static entry points for the host: one opens FlowImageActivity with the options and an optional
 * return Intent, the other broadcasts the activity's finish action.
 */
package com.ixvera.flowimage.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.ixvera.flowimage.FlowImageActivity;

/**
 * 启动器
 *
 */
public class FlowImageLauncher {

    /**
     * 将输入图片文件，转换成输出视频文件
     */
    public static void startFlowImage(Activity activity, FlowImageOptions req, @Nullable Intent canBackIntent) {
        FlowImageActivity.start(activity, req, canBackIntent);
    }

    public static void sendFinishBroadcast(Context context) {
        // Only receivers registered for exactly this action string receive the broadcast, so the
        // string must stay in step with the listening side.
        context.sendBroadcast(new Intent("com.ixvera.flowimage.FlowImageActivity.ACTION_FINISH"));
    }
}
