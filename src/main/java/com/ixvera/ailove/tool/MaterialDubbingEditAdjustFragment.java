/*
 * Previews a recorded dubbing audio track against a video and lets the user pick the audio volume.
 * It then mixes the two into one output file with FfmpegDubber and opens the result screen.
 * newInstance packs the material item, both paths and a flag into arguments. initData unpacks
 * them, clears any old output and starts a preview in which a separate MediaPlayer plays the audio
 * beside BiSimpleVideoPlayer. The video player callbacks in initViews keep the audio in step with
 * the video, and the seek bar sets the audio level. The global VideoManager looping flag is forced
 * on while the screen is resumed and put back to its saved value on pause and destroy.
 */
package com.ixvera.ailove.tool;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.TaskExecutor;
import com.alrabex.api.process.IMediaListener;
import com.vi.basesdk.pojo.MaterialItem;
import com.video.yplayer.VideoManager;
import com.video.yplayer.YVideoPlayer;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.video.BiSimpleVideoPlayer;
import com.ixvera.ailove.utils.DubbingPathUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.FfmpegDubber;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.view.ProgressDialog2;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;
import java.util.HashMap;

public class MaterialDubbingEditAdjustFragment extends MaterialEditBaseFragment {

    /**
     * Its range is 0 to 100, set in onViewInit, and getVolumeFraction divides the progress by 100
     * for both preview and mixing.
     */
    private SeekBar volumeSeekBar;
    private TextView okButton;
    private BiSimpleVideoPlayer videoPlayer;
    private MaterialItem materialItem;

    /**
     * Starts at full volume and is overwritten with the seek-bar fraction on the background thread
     * just before mixing.
     */
    private float volume = 1f;
    private String audioPath = null;
    private String videoPath = null;
    /**
     * Derived from the material item in initData, and any file already there is deleted, so the
     * existence check in openResultPage can only see the new mix.
     */
    private String outputPath = null;
    /**
     * Defaults to -1 when the argument is missing, and is only passed on to the result activity.
     */
    private int fromFlag;

    /**
     * Plays the dubbing audio during the preview. It is created lazily in preparePlayback, reused
     * after reset, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private FfmpegDubber mixer;
    private ProgressDialog2 composeDialog;
    private boolean savedPlayerFlag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.material_dubbing_edit_adjust_fragment;
    }

    /**
     * Applies the same fraction to the left and right channels, so a progress of 40 gives 0.4f on
     * each. It does nothing before the player exists.
     */
    private void updateVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(getVolumeFraction(), getVolumeFraction());
        }
    }

    private void hideBackButton() {
        // Shrinks the back button to zero size, so it takes no space and cannot be tapped.
        ViewGroup.LayoutParams params = videoPlayer.getBackButton().getLayoutParams();
        params.width = 0;
        params.height = 0;
        videoPlayer.getBackButton().setLayoutParams(params);
    }

    private void preparePlayback() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // setDataSource is only allowed on an idle player, so a reused player must be
                // reset first.
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(audioPath);
            updateVolume();
            // Synchronous prepare, so the audio is ready before the video starts. The audio is
            // only started later, from the video callbacks in initViews.
            mediaPlayer.prepare();
            videoPlayer.playVideo(videoPath, true);
            // Simulates a tap on the start button so that the video preview begins playing.
            videoPlayer.getStartButton().performClick();
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showError("噢~创建文件失败了~~");
        }
    }

    private void composeVideo() {
        // Stops both video and audio so nothing plays while the mix runs.
        YVideoPlayer.releaseAllVideos();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        if (composeDialog == null) {
            composeDialog = new ProgressDialog2(getActivity());
        }
        composeDialog.setMessage("正在合成视频，稍等一会吧~");
        composeDialog.show();
        // Mixing runs off the UI thread, and both listener outcomes switch back to the UI thread
        // before touching the dialog or showing toasts.
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Reads the level at the moment of mixing, so a progress of 75 passes 0.75 to the
                // mixer.
                volume = getVolumeFraction();
                mixer.mixAudio(audioPath, videoPath, volume, outputPath, new IMediaListener() {
                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onExtraInfo(int extraInfoType, String msg) {

                    }

                    @Override
                    public void onEnd() {
                        TaskExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been detached during a long mix, so
                                // nothing is done without a live activity.
                                if (getActivity() == null || isInvalid()) {
                                    return;
                                }
                                if (composeDialog != null && composeDialog.isShowing()) {
                                    try {
                                        composeDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A reported end is not trusted on its own, because openResultPage
                                // checks the output file itself.
                                openResultPage();
                            }
                        });
                    }

                    @Override
                    public void onError(int errorType, final String msg) {
                        TaskExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || isInvalid()) {
                                    return;
                                }
                                if (composeDialog != null && composeDialog.isShowing()) {
                                    try {
                                        composeDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Appends the mixer's message to the error toast.
                                ToastHelper.showError("噢~~合成视频失败了！" + msg);
                            }
                        });
                    }
                });
            }
        });


    }

    /**
     * The argument keys here must match the ones initData reads back.
     */
    public static MaterialDubbingEditAdjustFragment newInstance(MaterialItem item, String audioPath, String videoPath, int fromFlag) {
        Bundle args = new Bundle();
        args.putSerializable("arg_material_item", item);
        args.putString("audio_path", audioPath);
        args.putString("video_path", videoPath);
        args.putInt("from_flag", fromFlag);
        MaterialDubbingEditAdjustFragment fragment = new MaterialDubbingEditAdjustFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openResultPage() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        File file = new File(outputPath);
        // Only a non-empty regular file counts as success, so a zero-length output shows the
        // "invalid video" toast instead.
        if (file.exists() && file.isFile() && file.length() > 0) {
            MaterialEditResultActivity.startWithVideoPath(activity, materialItem, fromFlag, outputPath);
        } else {
            ToastHelper.showError("视频无效，请重新录制");
        }
    }

    @Override
    protected void initViews() {
        // Mirrors each video player event onto the audio player so the two tracks play together.
        videoPlayer.setStandardVideoAllCallBack(new VideoPlayerCallbackAdapter() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                // Uses stop rather than pause, which leaves the player stopped, so the next
                // onPrepared has to take its re-prepare branch.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    try {
                        mediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                if (mediaPlayer != null) {
                    try {
                        // Resumes only when the audio is not yet at its end, so a finished track
                        // is not restarted from here.
                        if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration()) {
                            mediaPlayer.start();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        ToastHelper.showError("噢~播放录音时出问题了~请重试~");
                    }
                }
            }

            @Override
            public void onClickStop(String url, int position, Object... objects) {
                super.onClickStop(url, position, objects);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    try {
                        // Pauses rather than stops, so the next onClickResume can continue from
                        // the same position.
                        mediaPlayer.pause();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        ToastHelper.showError("噢~播放录音时出问题了~请重试~");
                    }
                }
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                // Each time the video is prepared, the audio is restarted from zero so both tracks
                // begin together.
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    } catch (IllegalStateException e) {
                        // A stopped player has to be prepared again before it can seek and start.
                        try {
                            mediaPlayer.prepare();
                            mediaPlayer.seekTo(0);
                            mediaPlayer.start();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is applied only when the thumb is released, not while dragging.
                updateVolume();
                try {
                    // Stops the current video and plays it again from the start, so the user hears
                    // the new level from the beginning; onPrepared then restarts the audio at
                    // zero.
                    VideoManager.getInstance().getPlayer().stop();
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    videoPlayer.playVideo(videoPath, true);
                    videoPlayer.getStartButton().performClick();
                    EventReporter.reportEvent(getContext(), "ZBAdjustDubbingVolumeEvent");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the mix with whatever level the seek bar shows at this moment.
                composeVideo();
                EventReporter.reportEvent(getContext(), "ZBAdjustDubbingVolumeFinishedEvent");
            }
        });
    }

    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        // Fails fast when the fragment is hosted by any other activity.
        if (!(getActivity() instanceof MaterialDubbingActivity)) {
            throw new RuntimeException("only can be attached to " + MaterialDubbingActivity.class);
        }
        volumeSeekBar = rootView.findViewById(R.id.seek_bar);
        okButton = rootView.findViewById(R.id.tv_ok);
        videoPlayer = rootView.findViewById(R.id.videoplayer);
        // Starting at 100 out of 100 matches the initial volume of 1f.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(100);
        // Kept hidden until initData has received valid arguments.
        rootView.setVisibility(View.INVISIBLE);
    }

    private float getVolumeFraction() {
        // Converts 0 to 100 into 0 to 1, so a progress of 50 gives 0.5f.
        return ((float) volumeSeekBar.getProgress()) / 100f;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments the view stays invisible and no preview starts.
        if (bundle == null) {
            return;
        }
        materialItem = (MaterialItem) bundle.getSerializable("arg_material_item");
        audioPath = bundle.getString("audio_path", null);
        videoPath = bundle.getString("video_path", null);
        fromFlag = bundle.getInt("from_flag", -1);
        // If any required value is missing, a toast is shown and the screen stays hidden with no
        // playback.
        if (materialItem == null || videoPath == null || audioPath == null) {
            ToastHelper.showError("噢~获取了无效数据~~");
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        outputPath = DubbingPathUtils.getVideoFilePath(materialItem);
        // Uses the material's preview image as the video thumbnail, and with setThumbPlay the
        // thumbnail is tappable to play.
        SimpleDraweeView thumbimage = new SimpleDraweeView(getActivity());
        ImageSelectorUtil.loadPathDefaultSize(thumbimage, materialItem.getPreviewImgUrl());
        videoPlayer.setThumbImageView(thumbimage);
        videoPlayer.setThumbPlay(true);
        hideBackButton();
        mixer = new FfmpegDubber();
        // The looping flag is put back to this value on pause and destroy, so it is
        // captured here, before this screen's own playback starts.
        savedPlayerFlag = VideoManager.getInstance().isLooping();
        File output = new File(outputPath);
        if (output.exists()) {
            output.delete();
        }
        preparePlayback();
    }

    @Override
    protected void submitFormData(HashMap<String, String> formData) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the looping flag captured in initData and releases the video players, then the
        // audio player.
        VideoManager.getInstance().setLooping(savedPlayerFlag);
        YVideoPlayer.releaseAllVideos();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // Restores the saved looping flag, and taps the start button to pause the video if it is
        // still playing.
        VideoManager.getInstance().setLooping(savedPlayerFlag);
        if (VideoManager.getInstance().getPlayer().isPlaying()) {
            videoPlayer.getStartButton().performClick();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Forces looping on while this screen is in front, so the preview repeats.
        VideoManager.getInstance().setLooping(true);
        super.onResume();
    }
}
