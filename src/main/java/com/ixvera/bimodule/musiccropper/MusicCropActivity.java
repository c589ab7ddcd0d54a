/*
 * Screen for choosing a slice of an audio file and cropping it into a new file. onCreate binds the
 * views and listeners. initData then reads and checks the CropConfig, shows the cover and name,
 * and starts a background metadata task. Its result triggers setupPlayer, which starts playback
 * and sizes the selection. Seek bar moves update startMs and endMs, which the player's progress
 * listener uses to loop within the selection. Pressing OK passes the selection to a MediaCropper
 * and shows a progress dialog fed by FakeProgressTask. The screen finishes with RESULT_OK when the
 * cropper reports onEnd.
 */
package com.ixvera.bimodule.musiccropper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.axis.AxisService;

import com.alrabex.api.process.IMediaListener;
import com.vi.baseapi.service.image.IImageService;
import com.vi.baseui.imageview.BlurTransformation;
import com.ixvera.bimodule.musiccropper.other.DurationFormatter;
import com.ixvera.bimodule.musiccropper.other.FakeProgressTask;
import com.ixvera.bimodule.musiccropper.other.GetMusicMetadataTask;
import com.ixvera.bimodule.musiccropper.other.MusicMetadata;
import com.ixvera.bimodule.musiccropper.service.MusicPlayer;
import com.ixvera.bimodule.musiccropper.widget.AudioWaveView;
import com.ixvera.bimodule.musiccropper.widget.SliceSeekBar;

import java.io.File;
import java.util.Locale;

/**
 * 音乐裁剪
 */

public class MusicCropActivity extends AppCompatActivity implements
        MusicPlayer.MusicPlayerListener {

    TextView sliderTimeText;
    SliceSeekBar sliceSeekBar;
    TextView nameText;
    ImageView coverImage;
    ImageView blurCoverImage;
    AudioWaveView audioWaveView;

    /**
     * onPause sets this whenever a player exists, so onResume restarts playback after any pause of
     * the screen.
     */
    boolean wasPlayingOnPause = false;
    ProgressDialog progressDialog;
    CropConfig cropConfig;
    MediaCropper cropper;
    /**
     * Created on the first crop and reused for later attempts; it only drives the dialog's
     * percentage text.
     */
    FakeProgressTask fakeProgressTask;
    MusicPlayer musicPlayer;

    /**
     * Null until the metadata task succeeds. Its duration, in milliseconds, is the scale for every
     * conversion from thumb position to time.
     */
    MusicMetadata audioInfo;

    /**
     * Selection bounds in track milliseconds. setupPlayer and the seek bar listener write them;
     * the looping progress listener and startCropping read them.
     */
    long startMs;
    long endMs;
    long selectedDurationMs;
    GetMusicMetadataTask metadataTask;

    /**
     * On error the activity ends, because nothing can be cropped without metadata. On success the
     * metadata is stored first, since setupPlayer needs its duration.
     */
    GetMusicMetadataTask.OnTaskResultListener metadataListener = new GetMusicMetadataTask.OnTaskResultListener() {

        @Override
        public void onPostError(Exception e) {
            Toast.makeText(MusicCropActivity.this,
                    getString(R.string.music_crop_invalid_music_file) + e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();

        }

        @Override
        public void onPostResult(MusicMetadata audioInfo) {
            MusicCropActivity.this.audioInfo = audioInfo;
            setupPlayer();
        }
    };

    @Override
    public void onMusicError(String msg) {
        // Only shows a toast; the screen stays open.
        Toast.makeText(this, getString(R.string.music_crop_failed_to_play), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMusicPause(String musicID) {

    }

    @Override
    public void onMusicComplete(String musicID) {


    }

    @Override
    public void onMusicPrepared(String musicID, boolean ready) {

    }



    @Override
    public void onMusicPrepareInterrupt(String musicID) {

    }

    @Override
    public void onMusicPlay(String musicID) {

    }

    /**
     * Does nothing when there is no dialog or it is hidden. A failing dismiss is caught and
     * printed, so it never breaks onDestroy or the crop callbacks that call this.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startMetadataTask() {
        // The task gets the input path and reports through metadataListener.
        metadataTask = new GetMusicMetadataTask(metadataListener);
        metadataTask.execute(cropConfig.getInputPath());
    }

    private void setupPlayer() {
        musicPlayer = new MusicPlayer(this);
        musicPlayer.setListener(this);
        musicPlayer.playUri(cropConfig.getInputPath());

        // 播放到选区末尾时回到选区起点循环播放
        musicPlayer.setProgressListener((player, progress) -> {

            // When playback reaches endMs it jumps back to startMs, so only the selected slice
            // plays, in a loop.
            if (progress >= endMs) {
                musicPlayer.seekTo((int) startMs);
                musicPlayer.play();
            }

        });

        // 输出时长过短时不固定选区长度，默认选中整首
        if (cropConfig.getOutputDurationMs() < 500) {
            selectedDurationMs = audioInfo.duration;
            sliceSeekBar.setFixProgress(false);
        } else {
            // Example: an output length of 30000 ms on a 200000 ms track selects 30000 ms, while
            // 300000 ms would be clamped to 200000 ms.
            selectedDurationMs = cropConfig.getOutputDurationMs() > audioInfo.duration ?
                    audioInfo.duration :
                    cropConfig.getOutputDurationMs();
            sliceSeekBar.setFixProgress(true);
        }

        // The selection starts at 0 and spans selectedDurationMs.
        startMs = 0;
        endMs = selectedDurationMs;
        // Smallest allowed thumb gap as a fraction of the track: 30000 / 200000 = 0.15. With an
        // output length under 500 ms it is 1.0, the whole track.
        final float progressMinDiff = selectedDurationMs * 1.0f / audioInfo.duration;
        sliceSeekBar.setProgressMinDiff(progressMinDiff);
        updateSelectedText(selectedDurationMs);
    }

    private void setupFakeProgress() {
        fakeProgressTask = new FakeProgressTask();
        fakeProgressTask.setListener(new FakeProgressTask.OnFakeProgressListener() {

            @Override
            public void onFakeProgress(final int progress, final int count, final int period) {
                // Posted with runOnUiThread so the dialog is updated only on the UI thread,
                // whatever thread calls onFakeProgress.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.setMessage(String.format(Locale.getDefault(), getString(R.string.music_crop_please_wait), progress));
                        }

                    }
                });
            }
        });
    }



    private void initData() {
        // A missing intent or missing extra gives null, which ends the activity with a toast.
        cropConfig = getIntent() == null ? null : (CropConfig) getIntent().getSerializableExtra("CONFIG");
        if (cropConfig == null) {
            Toast.makeText(this, R.string.music_crop_ex_param_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Each failed check shows a toast, finishes and returns, so no later step runs on a bad
        // config.
        if (cropConfig.getInputPath() == null) {
            Toast.makeText(this, R.string.music_crop_ex_input_path_none, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final File inputFile = new File(cropConfig.getInputPath());
        // A path that doesn't exist or points to a directory is rejected before any metadata or
        // player work starts.
        if (!inputFile.exists() || inputFile.isDirectory()) {
            Toast.makeText(this, R.string.music_crop_ex_input_file_no_find, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        loadCover(cropConfig.getImageUrl());
        // Uses the file name when no display name was given (null or empty).
        nameText.setText(TextUtils.isEmpty(cropConfig.getName()) ? inputFile.getName() : cropConfig.getName());
        startMetadataTask();
    }

    /**
     * Must run before bindListeners and initData, which both use these views.
     */
    private void bindViews() {
        sliderTimeText = findViewById(R.id.slider_time);
        sliceSeekBar = findViewById(R.id.slice_seek_bar);
        nameText = findViewById(R.id.name_tv);
        coverImage = findViewById(R.id.cover_iv);
        blurCoverImage = findViewById(R.id.blur_cover_iv);
        audioWaveView = findViewById(R.id.audio_wave_view);
    }

    private void bindListeners() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startCropping();
            }
        });

        sliceSeekBar.setSeekBarChangeListener(new SliceSeekBar.SeekBarChangeListener() {

            @Override
            public void onSeekBarThumbTouchUp(SliceSeekBar.DraggingStatus status) {
                // musicPlayer stays null until metadata has loaded. After that, releasing a thumb
                // restarts playback from the new selection start.
                if (musicPlayer != null) {
                    musicPlayer.seekTo((int) startMs);
                    musicPlayer.play();
                }

            }

            @Override
            public void onSeekBarValueChanged(float leftThumbValue, float rightThumbValue, int fromUser) {
                // audioInfo is null before metadata arrives, so the exception from an early
                // callback is caught and printed instead of crashing.
                try {
                    // Scales thumb values from 0..getMaxProgress() to milliseconds. With max 100
                    // and a 200000 ms track, thumbs at 25 and 40 give startMs 50000 and endMs
                    // 80000, a 30000 ms selection.
                    startMs = (int) (leftThumbValue / sliceSeekBar.getMaxProgress() * audioInfo.duration);
                    endMs = (int) (rightThumbValue / sliceSeekBar.getMaxProgress() * audioInfo.duration);
                    final long duration = Math.round(endMs - startMs);
                    updateSelectedText(duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    private void loadCover(String url) {
        // With no URL, both views show the default cover. Otherwise the same URL is loaded twice:
        // once through BlurTransformation(30) for the background view and once plainly for the
        // cover.
        if (TextUtils.isEmpty(url)) {

            coverImage.setImageResource(R.drawable.mc_default_cover);
            blurCoverImage.setImageResource(R.drawable.mc_default_cover);
        } else {
            AxisService.factory.getService(IImageService.class).loadUrl(
                    url,
                    blurCoverImage,
                    R.drawable.mc_default_cover,
                    true,
                    true,
                    new BlurTransformation(30), -1);


            AxisService.factory.getService(IImageService.class).loadUrl(
                    url,
                    coverImage,
                    R.drawable.mc_default_cover,
                    -1);


        }
    }

    private void updateSelectedText(long duration) {
        // Clamps the shown length to the track length before formatting. For example, 250000 ms on
        // a 200000 ms track is shown as 200000 ms.
        long kDuration = duration > audioInfo.duration ? (int) audioInfo.duration : duration;
        sliderTimeText.setText(getString(R.string.music_crop_ex_had_select) + " " + DurationFormatter.formatDuration(this, kDuration));
    }

    private void showProgressDialog() {
        try {
            // The dialog is created once and reused, and cancelling it cancels the running crop.
            // Playback is paused while cropping, and any exception in this block is printed and
            // ignored.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cropper.cancel();
                    }
                });
            }
            progressDialog.show();

            musicPlayer.pause();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCropping() {
        // Does nothing until metadata has loaded, because the selection bounds depend on the track
        // duration.
        if (audioInfo == null) {
            return;
        }

        // The cropper and its listener are created on the first crop and reused for later
        // attempts, for example after an error.
        if (cropper == null) {
            cropper = new MediaCropper();

            cropper.setMediaListener(new IMediaListener() {

                @Override
                public void onEnd() {
                    // Moved to the UI thread because it touches the dialog, the progress task and
                    // the activity.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            fakeProgressTask.pause();
                            dismissProgress();
                            finishWithResult();
                        }
                    });
                }

                @Override
                public void onError(final int arg1, final String arg2) {
                    // The screen stays open with a toast showing the error code, so the user can
                    // adjust the selection and try again.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (fakeProgressTask != null) {
                                fakeProgressTask.pause();
                            }
                            dismissProgress();
                            Toast.makeText(MusicCropActivity.this, getString(R.string.music_crop_ex_crop_error) + "( " + arg1 + ")",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onExtraInfo(int arg0, String arg1) {
                }

                @Override
                public void onProgress(float arg0) {
                }
            });
        }
        // Milliseconds become seconds: startMs 50000 and endMs 80000 start at 50.0 s and run for
        // 30.0 s.
        cropper.startCrop(cropConfig.getInputPath(), startMs / 1000.0f, (endMs
                - startMs) / 1000.0f, cropConfig.getOutputPath());
        showProgressDialog();
        // A task left from an earlier attempt is paused, then reconfigured and restarted below.
        if (fakeProgressTask == null) {
            setupFakeProgress();
        } else {
            fakeProgressTask.pause();
        }
        // The progress shown is simulated, not taken from the cropper, whose onProgress callback
        // is empty.
        fakeProgressTask.configure(0, 95, 1, 15000);
        fakeProgressTask.start();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Translucent status and navigation bars are requested before the layout is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.mc_activity_musci_crop);
        bindViews();
        bindListeners();
        // initData runs last because it fills views that are already bound and may finish the
        // activity.
        initData();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        // cancel(false) asks a running metadata task to stop without interrupting its thread.
        if (metadataTask != null && metadataTask.getStatus() == AsyncTask.Status.RUNNING) {
            metadataTask.cancel(false);
        }
        // Every helper here is created lazily, so each one is released only if it exists.
        if (cropper != null) {
            cropper.release();
        }
        if (fakeProgressTask != null) {
            fakeProgressTask.release();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses whenever a player exists and marks it to be resumed.
        if (musicPlayer != null) {
            musicPlayer.pause();
            wasPlayingOnPause = true;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only after a pause made by onPause. The flag is then cleared so it
        // applies once.
        if (musicPlayer != null && wasPlayingOnPause) {
            musicPlayer.play();
            wasPlayingOnPause = false;
        }
    }
}
