/*
 * Screen that plays a video in a preview fragment and lets the user scrub a frame seek bar over
 * it. onCreate sets the layout before setupViews finds the views, wires the back and save actions
 * and loads the video path. The seek bar gets its range and listeners only once the fragment
 * reports that the video is prepared.
 */
package com.vi.minivideo.main.camera;

import android.os.Bundle;
import android.view.View;

import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.baseui.videoseekbar.VideoFrameSeekBar;
import com.vi.minivideo.data.statistic.StatisticReporter;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.vi.minivideo.main.camera.edit.MediaCallback;

import java.util.Arrays;

public class ChooseCoverActivity extends BaseActivity {
  private BaseVideoPreviewFragment previewFragment;

  private VideoFrameSeekBar frameSeekBar;
  private void setupViews() {
    frameSeekBar = findViewById(R.id.edit_progress);
    findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    findViewById(R.id.action_save).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onSaveCover();
      }
    });
    // A missing videoPath extra leaves this null and makes the length check below throw, so
    // callers must supply it; an empty string skips loading.
    String videoPath = getIntent().getStringExtra("videoPath");

    // The fragment must already be in the layout under the tag base_video, which is why this runs
    // after setContentView.
    previewFragment = (BaseVideoPreviewFragment) getSupportFragmentManager().findFragmentByTag("base_video");
    previewFragment.addVideoListener(new MediaCallback() {
      @Override
      public void onPrepared() {
        setupSeekBar();
      }

      @Override
      public void onRenderStart() {

      }

      @Override
      public void onStartPlay() {

      }
      @Override
      public void onStopPlay() {

      }

      @Override
      public void onProgress(long progress, long total) {
      }
    });
    if(videoPath.length() > 0) {
      previewFragment.setVideoPath(videoPath);
    }

    // Snapshots are optional, and without them the bar gets no frames.
    String[] snapshots = getIntent().getStringArrayExtra("snapshots");
    if(snapshots != null) {
      frameSeekBar.setFrames(Arrays.asList(snapshots));
    }
  }

  /**
   * Called from onPrepared, so the bar's maximum comes from the duration of the prepared video.
   */
  public void setupSeekBar() {
    frameSeekBar.setMax(previewFragment.getDuration());
    final ChooseCoverActivity activity = this;
    frameSeekBar.setOnSeekBarChangeListener((progress,fromUser) -> activity.onSeekChanged(progress,fromUser));
    frameSeekBar.setFrameSeekBarListener(() -> reportCoverStat());
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_cover);
    setupViews();
  }

  private void onSaveCover() {
  }
  /**
   * Only user drags move the player, so progress updates made in code do not turn back into seeks.
   */
  private void onSeekChanged(long seekTime, boolean fromUser) {
    if (fromUser) {
      previewFragment.seekTo(seekTime);
    }
  }

  private static void reportCoverStat() {
    StatisticReporter.sendEvent("20311", "0012");
  }
}
