package com.ixvera.ailove.common.video;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import com.video.yplayer.VideoManager;
import com.video.yplayer.video.YStandardVideoPlayer;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.AppUtils;
import com.ixvera.ailove.view.ConfirmDialog;

import java.io.File;

public class BiSimpleVideoPlayer extends YStandardVideoPlayer {

    private String videoPath;
    private boolean clickable = true;

    public BiSimpleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiSimpleVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bi_simple_video_layout;
    }

    /**
     * The path is stored before U runs so that Z can later decide from it whether to ask about
     * mobile data.
     */
    public boolean playVideo(String videoPath, boolean jumpDirectly, Object... objects) {
        this.videoPath = videoPath;
        return setUp(videoPath,jumpDirectly,null,objects);
    }

    /**
     * Asks before playing only when the path is a network URL, is null, or names no existing file.
     * An existing local file goes straight to startPlay().
     */
    public void Z() {
        if (URLUtil.isNetworkUrl(videoPath) || videoPath == null || !new File(videoPath).exists()) {
            ConfirmDialog dialog = new ConfirmDialog((AppUtils.getActivityContext(getContext())));
            dialog.setMessage("当前处于2G/3G/4G网络，继续播放会产生流量费用，是否继续").setPositiveText("继续播放").setNegativeText("取消");
            dialog.setButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only which == 1 allows mobile play and reaches startPlay(). which == 0 just dismisses.
                    // This listener leaves the dialog open for any other value.
                    if (which == 1) {
                        VideoManager.getInstance().setMobilePlayAllowed(true);
                        dialog.dismiss();
                        startPlay();
                    } else if (which == 0) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else {
            startPlay();
        }
    }

    /** 播放按钮会不会响应
     * @param clickable boolean
     */
    public void setTouchable(boolean clickable) {
        // clickable also gates every touch: while it is false, onTouch returns false without
        // calling super.
        this.clickable = clickable;
        getStartButton().setClickable(clickable);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return clickable && super.onTouch(v, event);
    }
}
