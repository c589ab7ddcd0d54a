/*
 * A YStandardVideoPlayer with its own layout that reports playback activity. Seek-bar releases and
 * start-button clicks are sent through EventReportRequest, and play time through
 * ReportVideoPlayTimeRequest. Each report carries the news id, cover duration and dataGetTime that
 * the caller set. onClick may hide the duration label, lets the base class act, and then reports
 * against the state the base class left. Z asks for confirmation before starting playback, and
 * setCoverTotalTime fills the duration label.
 */
package com.ixvera.ailove.common.video;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtebex.lang.utils.NetUtils;
import com.video.yplayer.VideoManager;
import com.video.yplayer.video.YStandardVideoPlayer;
import com.ixvera.ailove.R;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.proto.wup.ReportVideoPlayTimeRequest;
import com.ixvera.ailove.utils.AppUtils;
import com.ixvera.ailove.utils.TimeFormatUtil;
import com.ixvera.ailove.view.ConfirmDialog;

public class BiStandardVideoPlayer extends YStandardVideoPlayer {

    //记录视屏上报用
    private TextView totalTimeView;
    /**
     * Stamped by reportClick on a start-button click in state 1 and read on a later click in state
     * 5.
     */
    private long playStartTime;
    /**
     * These values come from the setters below and go into reports unchanged. Each defaults to 0.
     */
    private long newsId;
    private int coverTotalTime;
    private int dataGetTime;

    public BiStandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looked up only in this constructor. The one-argument constructor leaves totalTimeView
        // null, and each use below checks for that.
        totalTimeView = findViewById(R.id.total_time_tv);
    }

    public BiStandardVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bi_video_layout_standard;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // The content is the news id, followed by "-" and the bar's progress when a bar is given.
        // For example, id 42 at progress 30 gives "42-30".
        String content = String.valueOf(newsId);
        if (seekBar != null) {
            content += "-" + seekBar.getProgress();
        }
        EventReportRequest.sendEvent("videoProgressTackingTouchStop", content);
    }

    private void reportClick(View view) {
        // Only clicks on the start button are reported. A click while currentState is 1 stamps playStartTime. One
        // while currentState is 5 submits the elapsed time in truncated whole seconds, e.g. 2500 ms becomes
        // 2.
        if (view == getStartButton()) {
            // State 7 also logs the play click but leaves playStartTime unchanged.
            if (currentState == 1 || currentState == 7) {
                EventReportRequest.sendEvent("NewsVideoPlayClick", String.valueOf(newsId));
            }
            if (currentState == 1) {
                playStartTime = System.currentTimeMillis();
            }
            if (currentState == 5) {
                long time = System.currentTimeMillis() - playStartTime;
                ReportVideoPlayTimeRequest.send(new ReportVideoPlayTimeRequest(newsId, coverTotalTime, (int) (time / 1000), dataGetTime));
            }
        }
    }

    public void Z() {
        // Shows the confirm dialog every time, with no check on the path or the network.
        ConfirmDialog dialog = new ConfirmDialog((AppUtils.getActivityContext(getContext())));
        dialog.setMessage("当前处于2G/3G/4G网络，继续播放会产生流量费用，是否继续").setPositiveText("继续播放").setNegativeText("取消");
        dialog.setButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With which == 1, mobile play is enabled on the shared VideoManager before the
                // dialog closes and playback starts. With which == 0 the dialog only closes. Any
                // other value leaves it open.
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
    }

    @Override
    public void onClick(View v) {
        // The duration label is hidden before super handles the click, and only when currentState is 0 or 7
        // and a network is present.
        if ((currentState == 0 || currentState == 7)
                && !NetUtils.NetType.NULL.equals(NetUtils.getNetType())
                && totalTimeView != null) {
            totalTimeView.setVisibility(GONE);
        }
        super.onClick(v);
        // Runs after super.onClick, so it tests currentState as that call left it.
        reportClick(v);
    }

    /**
     * 设置视屏时长,用于现实视屏时长
     */
    public void setCoverTotalTime(int coverTotalTime) {
        this.coverTotalTime = coverTotalTime;
        String time;
        // Zero or negative seconds clear the label. Otherwise the seconds become milliseconds for
        // formatting, so 90 becomes 90000.
        if (coverTotalTime <= 0) {
            time = "";
        }else{
            time = TimeFormatUtil.formatDuration(coverTotalTime*1000);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
            // The label shows only when there is text and currentState is 0.
            totalTimeView.setVisibility(TextUtils.isEmpty(time) || currentState != 0 ? GONE : VISIBLE);
        }
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public void setDataGetTime(int dataGetTime) {
        this.dataGetTime = dataGetTime;
    }
}
