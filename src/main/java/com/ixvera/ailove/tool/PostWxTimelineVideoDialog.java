package com.ixvera.ailove.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ixvera.ailove.R;
import com.ixvera.ailove.net.ResultCallBack;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;

/**
 * Posts the compressed video to the WeChat timeline the way the app's other result pages do: the
 * video is saved to the album, then WeChat is opened for the user to post it there.
 */
public class PostWxTimelineVideoDialog extends Dialog {
    private final Activity activity;
    private File video;

    public PostWxTimelineVideoDialog(Activity activity) {
        super(activity, R.style.bi_dialog);
        this.activity = activity;
        setContentView(R.layout.post_wx_timeline_video_dialog);
        findViewById(R.id.post_wx_timeline_go_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                post();
            }
        });
    }

    /** The cover is not posted: WeChat takes its own from the video. */
    public void setVideo(File video, File cover, String coverUrl) {
        this.video = video;
    }

    private void post() {
        if (video == null || !video.exists()) {
            ToastHelper.showText(activity.getString(R.string.m5_post_wx_no_video));
            return;
        }
        FileUtils.saveToCamera(activity, video, ".mp4", new ResultCallBack() {
            @Override
            public void onResponse(int code, String msg) {
                if (code != 1) {
                    ToastHelper.showError(msg);
                    return;
                }
                Intent wxIntent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (wxIntent == null) {
                    ToastHelper.showText(activity.getString(R.string.m5_post_wx_open_manually));
                } else {
                    activity.startActivity(wxIntent);
                }
            }
        });
    }
}
