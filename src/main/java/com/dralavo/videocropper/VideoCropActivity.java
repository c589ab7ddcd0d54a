/*
 * Runs the screen where a user picks a time range and, optionally, a frame region of a video, then
 * either returns that choice or has MyVideoCropper write the cut video. A CropConfig arrives in
 * the launching Intent. checkArguments binds the views, initViews reads and checks the config, and
 * initData wires the listeners and the loop handler. Each onResume reads the video's metadata in
 * the background, and onMetadataLoaded sets up the seek bar, thumbnails, player and clip frame
 * before playback starts. Playback loops from startMs to endMs through a delayed handler message.
 * Confirming either returns a CropResult at once or starts the cropper, whose onEnd or onError
 * callbacks finish or restore the screen.
 */
package com.dralavo.videocropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import logging.Logger;
import com.dralavo.videocropper.media.FrameExtractor;
import com.dralavo.videocropper.task.GetVideoMetadataTask;
import com.dralavo.videocropper.task.VideoMetadata;
import com.dralavo.videocropper.view.ClipView;
import com.dralavo.videocropper.view.HorizontalListView;
import com.dralavo.videocropper.view.VideoSliceSeekBar;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;

/**
 * Listens to its own buttons, the range seek bar and the cropper's callbacks; the cropper's end
 * and error callbacks are posted to the UI thread before they touch this state.
 */
public class VideoCropActivity extends VCBaseActivity implements View.OnClickListener, VideoSliceSeekBar.SeekBarChangeListener,
    MyVideoCropper.CropperListener {
  private static final String TAG = "VideoCropActivity";

  private VideoView videoView;
  private ClipView clipView;
  private TextView trimText;
  private TextView sliderTimeText;
  private HorizontalListView thumbList;
  private VideoSliceSeekBar seekBar;
  private View backView;
  private String inputPath; // 输入文件
  private String outputPath; // 输出文件
  /**
   * Total length taken from the metadata; the seek bar's fractions are multiplied by it to get
   * startMs and endMs.
   */
  private int videoDurationMs; // video总时长
  /**
   * Start of the selected range in milliseconds; the playback loop seeks back here once endMs is
   * reached, and both values go into the result.
   */
  private int startMs; // 开始
  private int endMs; // 结束
  private float videoWidth; // 视频的宽度
  private float videoHeight;// 视频的高度
  /**
   * Used when fixProgress is set: the exact length of the range, capped to the video length once
   * metadata arrives.
   */
  private long outputDurationMs; // 输出视频时长
  private long maxOutputDurationMs; // 输出视频最大时长
  private long minOutputDurationMs; // 输出视频最小时长
  private int outputWidth; // 输出视频宽度
  private int outputHeight; // 输出视频高度
  private int outputBitrate; // 输出视频码率
  /**
   * 0 turns off the frame crop, 1 keeps a fixed-size frame matching the output size, 2 and 3 keep
   * the output aspect ratio, and any other value allows a free frame; see layoutVideoAndClip and
   * getOutputSize.
   */
  private int cropType; // 剪切类型
  private boolean fixProgress;    //固定的时长
  private FrameExtractor frameExtractor;
  private GetVideoMetadataTask metadataTask;
  /**
   * True when cropType is non-zero; when false, confirmCrop returns the range without running the
   * cropper.
   */
  private boolean cropEnabled; // 是否支持剪切
  private boolean hasValidDuration; // 时长参数是否有效
  /**
   * ActivityHandler that carries the delayed loop message, created in initData; scheduleSeekCheck
   * and cancelCheckPosition use it, so they must not run before that.
   */
  private Handler seekHandler;
  private CropConfig cropConfig;
  /**
   * Created on the first confirmed crop and reused afterwards; cancelled and released in
   * onDestroy.
   */
  private MyVideoCropper cropper;
  private VideoThumbnailAdapter thumbAdapter;

    /**
     * 是否处于裁剪中。
     */
    private boolean isCropping;

  /**
   * Pauses and drops any pending loop check, so the handler does not seek a paused player.
   */
  private void pausePlayback() {
    // 取消视频循环播放
    if (videoView != null) {
      videoView.pause();
      cancelCheckPosition();
    }
  }

  /**
   * Restarts only when no crop is running; the next loop check is timed to the span left, e.g.
   * endMs 20000 at position 15000 gives 5000 ms.
   */
  private void resumePlayback() {
    if (!isCropping && videoView!=null) { // 如果没有处于裁剪中
      videoView.start();
      scheduleSeekCheck(endMs - videoView.getCurrentPosition());
    }
  }

  /**
   * Returns null unless resultCode is RESULT_OK and the key_crop_result extra is a CropResult;
   * requestCode takes no part, so callers must match it themselves.
   */
  @Nullable
  static CropResult parseCropResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK && data != null) {
      Serializable object = data.getSerializableExtra("key_crop_result");
      if (object instanceof CropResult) {
        return (CropResult) object;
      }
    }
    return null;
  }

  /**
   * Exceptions from setting the path or starting are logged and shown as a toast rather than
   * thrown; looping begins in onPrepared.
   */
  private void playVideo() {
    try {
      videoView.setVideoPath(inputPath); // 设置视频路径
      videoView.start(); // 播放视频
    } catch (Exception e) {
      Logger.errorWithThrowable(TAG, "playVideo error", e);
      showToastRes(R.string.video_crop_ex_video_player_error);
    }
  }

  /**
   * Checks run in this order: a crop already running, info-only mode, no frame crop, free space,
   * known sizes, writable output folder. Only after all of them pass is isCropping set, the
   * cropper started and loading shown.
   */
  private void confirmCrop() {
    if (isCropping) { // 有在剪切了
      showToastRes(R.string.video_crop_ing_tips);
      return;
    }

    if (cropConfig.isJustGetCropInfo()) {
      // 不用剪切直接返回
      returnCropInfoOnly();
      return;
    }

    // Without a frame crop, the source size is reported as both the source and the output size,
    // and the activity finishes without running the cropper.
    if (!cropEnabled) {
      CropResult cropResult = new CropResult();
      cropResult.srcPath = inputPath;
      cropResult.outputPath = outputPath;
      cropResult.srcWidth = (int) videoWidth;
      cropResult.srcWeight = (int) videoHeight;
      cropResult.outputWidth = (int) videoWidth;
      cropResult.outputWeight = (int) videoHeight;
      cropResult.startMs = startMs;
      cropResult.durationMs = endMs - startMs;

      Intent intent = new Intent();
      intent.putExtra("key_crop_result", cropResult);
      setResult(RESULT_OK, intent);
      finish();
      return;
    }

    // 检查磁盘空间
    if (DisplayUtils.getAvailableSpaceMb(this) < 50) {
      // Stops when getAvailableSpaceMb reports under 50, before any output folder is made.
      showNotEnoughSpaceDialog();
      return;
    }

    // getCropRect and getOutputSize divide the video width by the view width, so every one of
    // these sizes must be non-zero before a crop rectangle is worked out.
    if (videoWidth == 0 || videoHeight == 0 || videoView.getWidth() == 0 || videoView.getHeight() == 0) {
      showToastRes(R.string.video_crop_param_error);
      return;
    }

    // 保证输出video的目录存在且可写，否则认为是非法参数。
    File outputVideoFile = new File(outputPath);
    // The parent folder is created if it is missing; the write check below then decides whether
    // the path can be used.
    if (!outputVideoFile.getParentFile().exists()) {
      outputVideoFile.getParentFile().mkdirs();
    }
    if (!outputVideoFile.getParentFile().canWrite()) {
      showToastRes(R.string.video_crop_ex_video_path_invalid);
      return;
    }

    // Set before starting, so a second tap on confirm hits the first check.
    isCropping = true;

        // Made once and reused; this activity receives its progress, end and error callbacks.
        if (cropper == null) {
            cropper = new MyVideoCropper();
            cropper.setListener(this);
        }

    Logger.info(TAG, "ffmpeg startTime: " + startMs + ", endTime:" + endMs);

    // 执行剪切操作
    if (cropEnabled) {
      // The locals outputWidth and outputHeight shadow the fields: the timed crop uses the size
      // from getOutputSize, while the untimed call below passes the configured fields.
      Rect rect = getCropRect();
      Pair<Integer, Integer> outputSizePair = getOutputSize();
      int outputWidth = outputSizePair.first;
      int outputHeight = outputSizePair.second;

      if (hasValidDuration) {
        // Start and length are passed in seconds as floats, e.g. startMs 1500 and endMs 6500 give
        // 1.5 and 5.0.
        cropper.startCrop(inputPath, startMs / 1000f, (endMs - startMs) / 1000f, rect, outputWidth, outputHeight, outputBitrate,
                outputPath); // 剪切视频
      } else {
        cropper.startCrop(inputPath, rect, this.outputWidth, this.outputHeight, outputBitrate, outputPath); // 剪切视频
      }
    } else {
      cropper.startCrop(inputPath, startMs / 1000, (endMs - startMs) / 1000, outputBitrate, outputPath); // 剪切视频
    }

        // Shown after the start call; showing it also pauses the player and the loop check.
        showLoading();
  }

  /**
   * Fits the player to its parent. Landscape or square video fills the parent's width and portrait
   * video fills its height, with the other side following the aspect ratio. The clip view gets the
   * same size and centring. E.g. 1920x1080 in a 1080-wide parent gives 1080x607.
   */
  private void layoutVideoAndClip() {
    // 设置视频与剪切区域的宽高
    RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
    RelativeLayout.LayoutParams clipViewParams = new RelativeLayout.LayoutParams(videoViewParams.width, videoViewParams.height);
    if (videoWidth >= videoHeight) {
      videoViewParams.width = ((ViewGroup) videoView.getParent()).getWidth();
      videoViewParams.height = (int) (videoViewParams.width * videoHeight / videoWidth);
      clipViewParams.width = videoViewParams.width;
      clipViewParams.height = videoViewParams.height;
      clipViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
      videoViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
    } else {
      videoViewParams.height = ((ViewGroup) videoView.getParent()).getHeight();
      videoViewParams.width = (int) (videoViewParams.height * videoWidth / videoHeight);
      clipViewParams.width = videoViewParams.width;
      clipViewParams.height = videoViewParams.height;
      clipViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      videoViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }
    videoView.setLayoutParams(videoViewParams);
    clipView.setLayoutParams(clipViewParams);

    // 设置剪切框
    if (!cropEnabled) {
      clipView.setVisibility(View.GONE);
    } else {
      // The frame's starting size depends on cropType; the clip view's ratio mode controls how the
      // user may change it afterwards.
      switch (cropType) {
        case 1:
          //按输出宽高剪切的时候,不可以调整大小
          if (outputWidth <= 0 || outputHeight <= 0) {
            // A missing output size falls back to the source size.
            outputWidth = (int) videoWidth;
            outputHeight = (int) videoHeight;
          }
          // Odd sizes are rounded down to even, e.g. 721 becomes 720; these changed fields are
          // what getOutputSize returns later for type 1.
          if (outputWidth % 2 == 1) {
            outputWidth--;
          }
          if (outputHeight % 2 == 1) {
            outputHeight--;
          }
          // Scales the output size by view width over video width, e.g. a 720x720 output of a
          // 1440-wide video in a 1080-wide view gives a 540x540 frame.
          float zoomScale = clipViewParams.width / videoWidth;
          clipView.setRatio((int) (outputWidth * zoomScale), (int) (outputHeight * zoomScale));// 中间显示视频剪切区域矩形框
          clipView.setRatioMode(0); // 固定大小，不可改变框大小
          break;
        default:// 自由画矩形框
          // The free frame starts at 90% of the view on each side.
          clipView.setRatio((int) (clipViewParams.width * 0.9), (int) (clipViewParams.height * 0.9)); // 中间显示视频剪切区域矩形框，预留边距
          clipView.setRatioMode(2); // 剪切视频为自由矩形，可任意改变框大小
          break;
        case 2:
        case 3:// 在对应的输出宽高范围矩形框中对其框大小进行控制
          int defaultClipViewWidth, defaultClipViewHeight;
          // Whichever side allows the smaller scale limits the frame: that side is set to 90% of
          // the view and the other follows the output ratio. E.g. view 1000x562 with output
          // 720x720 gives a width scale of 1.25 and a height scale of about 0.70, so height 505
          // and width 505.
          double limitClipViewWidth = clipViewParams.width * 0.9 * 1.0 / outputWidth;
          double limitClipViewHeight = clipViewParams.height * 0.9 * 1.0 / outputHeight;
          if (limitClipViewWidth == Math.min(limitClipViewWidth, limitClipViewHeight)) {
            defaultClipViewWidth = (int) (clipViewParams.width * 0.9);
            defaultClipViewHeight = (int) (defaultClipViewWidth * 1.0 * outputHeight / outputWidth);
          } else {
            defaultClipViewHeight = (int) (clipViewParams.height * 0.9);
            defaultClipViewWidth = (int) (defaultClipViewHeight * 1.0 * outputWidth / outputHeight);
          }
          clipView.setRatio(defaultClipViewWidth, defaultClipViewHeight); // 中间显示视频剪切区域矩形框，配比矩形，并预留边距
          clipView.setRatioMode(1); // 剪切视频矩形，可任意改变框大小，但不可改变比例
          break;
      }
    }
  }

  /**
   * Info-only mode: returns the range, the frame rectangle in source pixels and the output size
   * without cutting anything.
   */
  private void returnCropInfoOnly() {
    CropResult cropResult = new CropResult();
    cropResult.srcPath = inputPath;
    cropResult.outputPath = outputPath;
    cropResult.startMs = startMs;
    cropResult.durationMs = endMs - startMs;

    Rect cropRect = getCropRect();
    cropResult.clipLeft = cropRect.left;
    cropResult.clipTop = cropRect.top;
    cropResult.clipRight = cropRect.right;
    cropResult.clipBottom = cropRect.bottom;
    Pair<Integer, Integer> outputSize = getOutputSize();
    cropResult.srcWidth = (int) videoWidth;
    cropResult.srcWeight = (int) videoHeight;
    cropResult.outputWidth = outputSize.first;
    cropResult.outputWeight = outputSize.second;

    Intent intent = new Intent();
    intent.putExtra("key_crop_result", cropResult);

    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Removing message 3 first keeps at most one loop check pending.
   */
  private void scheduleSeekCheck(long delay) {
    seekHandler.removeMessages(3);
    seekHandler.sendEmptyMessageDelayed(3, delay);
  }

  /**
   * 获取输出视频相对于原始视频画面的矩形区域
   *
   * @return 返回相对于原始视频画面的矩形区域
   */
  private Rect getCropRect() {
    // Maps the frame from view pixels to source pixels with one factor taken from the widths, e.g.
    // a 1920-wide video in a 960-wide view turns left 100 into 200. Heights use the same factor
    // because layoutVideoAndClip keeps the view at the video's aspect ratio.
    Rect rect = clipView.getClipRect(); // 剪切区域相对于剪切控件大小
    float coefficient = videoWidth / videoView.getWidth(); // 原视频大小相对于剪切控件大小的系数
    int left = (int) (rect.left * coefficient);
    int top = (int) (rect.top * coefficient);
    int width = (int) (rect.width() * coefficient);
    int height = (int) (rect.height() * coefficient);
    return new Rect(left, top, left + width, top + height);
  }

  /**
   * 获取输出视频宽高
   *
   * @return 返回输出视频的宽高
   */
  private Pair<Integer, Integer> getOutputSize() {
    // Types 1 and 3 return the configured output size; other types return the mapped frame size
    // rounded down to even, e.g. 501x333 becomes 500x332.
    Rect rect = clipView.getClipRect(); // 剪切区域相对于剪切控件大小
    float coefficient = videoWidth / videoView.getWidth(); // 原视频大小相对于剪切控件大小的系数

    int width = (int) (rect.width() * coefficient);
    int height = (int) (rect.height() * coefficient);
    if (cropType == 1 || cropType == 3) {
      width = outputWidth;
      height = outputHeight;
    } else {
      if (width % 2 == 1) { // 如果宽不是偶数
        width--;
      }
      if (height % 2 == 1) { // 如果高不是偶数
        height--;
      }
    }
    return new Pair<>(width, height);
  }

  /**
   * metadataTask is cleared on both outcomes, so the next onResume can start another read; a
   * failed read closes the screen.
   */
  private void fetchVideoMetadata(String videoPath) {
    metadataTask = new GetVideoMetadataTask(new GetVideoMetadataTask.OnTaskResultListener() {
      @Override
      public void onPostError(Exception exception) {
        Logger.errorWithThrowable(TAG, "onPostError", exception);
        metadataTask = null;
        finish();
      }

      @Override
      public void onPostResult(VideoMetadata metadata) {
        Logger.infoFormat(TAG, "onPostResult metadata=%s", metadata.toString());
        metadataTask = null;

        // The result may arrive after the user has left, so it is dropped in that case.
        if (isDestroyed() || isFinishing()) {
          return;
        }

        onMetadataLoaded(metadata);
      }
    });

    metadataTask.execute(videoPath);
  }

  /**
   * Applies the video's limits. In fixed mode the length is capped to the video; otherwise the
   * maximum is capped, and a minimum longer than the video closes the screen with a toast. It then
   * sets startMs, endMs and the seek bar, picks a bitrate, builds the thumbnails, and lays out and
   * plays the video.
   */
  public void onMetadataLoaded(VideoMetadata metadata) {
    Logger.info(TAG, "onGetVideoMetaSuccess videoMeta=" + metadata.toString());
    // 视频宽度
    videoWidth = metadata.getDisplayHeight();
    // 视频高度
    videoHeight = metadata.getDisplayWidth();

    if (hasValidDuration) {
      if (fixProgress) {
        // E.g. a 15000 ms fixed length on a 10000 ms video becomes 10000.
        if (outputDurationMs > metadata.durationMs) {
          outputDurationMs = metadata.durationMs;
        }
      } else {
        if (maxOutputDurationMs > metadata.durationMs) {
          maxOutputDurationMs = metadata.durationMs;
        }
        if (minOutputDurationMs > metadata.durationMs) {
          Toast.makeText(this, R.string.video_crop_too_short, Toast.LENGTH_SHORT).show();
          finish();
          return;
        }
      }

      videoDurationMs = (int) metadata.durationMs;
      // Fixed mode: the range starts at the configured start and spans exactly outputDurationMs;
      // the seek bar's minimum gap is that length as a fraction, e.g. 10000 of 60000 is about
      // 0.167.
      if (fixProgress) {
        startMs = (int) cropConfig.getOutputStartTimeMs();
        endMs = (int) outputDurationMs + startMs;
        seekBar.setProgressMinDiff(outputDurationMs / (float) videoDurationMs);
        seekBar.setFixProgress(true);
        updateSelectedTimeText((int) outputDurationMs); //通过秒数显示时间
      } else {
        if (cropConfig.getOutputStartTimeMs() + minOutputDurationMs > videoDurationMs) {
          startMs = (int) Math.max(0, videoDurationMs - minOutputDurationMs);
          endMs = startMs + endMs;
        }
        // If the configured start plus the maximum passes the end, the range runs to the video's
        // end; otherwise it spans the maximum, e.g. start 5000, max 30000 and video 60000 give
        // 5000 to 35000.
        if (cropConfig.getOutputStartTimeMs() + maxOutputDurationMs > videoDurationMs) {
          startMs = (int) cropConfig.getOutputStartTimeMs();
          endMs = videoDurationMs;
        } else {
          startMs = (int) cropConfig.getOutputStartTimeMs();
          endMs = (int) (startMs + maxOutputDurationMs);
        }
        // The seek bar works in fractions of the video length, so the limits and the range are
        // divided by videoDurationMs.
        seekBar.setProgressMinDiff(minOutputDurationMs * 1.0f / videoDurationMs);
        seekBar.setProgressMaxDiff(maxOutputDurationMs * 1.0f / videoDurationMs);
        seekBar.setProgressRange(startMs * 1.0f / videoDurationMs, endMs * 1.0f / videoDurationMs);
        seekBar.setFixProgress(false);
        updateSelectedTimeText(endMs - startMs); //通过秒数显示时间
      }
      // A non-zero start re-sets the seek bar range from the metadata length, which also covers
      // fixed mode, where no range was set above.
      if (startMs != 0) {
        seekBar.setProgressRange(startMs * 1.0f / metadata.durationMs, endMs * 1.0f / metadata.durationMs); // 设置开始结束区域
      }
    } else {
      seekBar.setVisibility(View.INVISIBLE);
    }
    // A bitrate of zero or less in the config means the source bitrate is used.
    if (outputBitrate <= 0) {
      outputBitrate = (int) metadata.bitrate; // 默认使用video原始的码率
    }

    // 设置视频缩略条
    thumbAdapter = new VideoThumbnailAdapter(this, (int) metadata.durationMs, frameExtractor);
    thumbList.setAdapter(thumbAdapter);

    // Checked again before touching the layout and the player.
    if (isDestroyed() || isFinishing()) {
      return;
    }

    layoutVideoAndClip();
    playVideo();
  }

  /**
   * Both the back key and the back view ask before leaving; confirming finishes without setting a
   * result.
   */
  private void showExitDialog() {
    new AlertDialog.Builder(this).setMessage(R.string.video_crop_exit_tips).setPositiveButton(R.string.video_crop_confirm,
            (dialog, which) -> finish()).setNegativeButton(R.string.video_crop_exit_cancel, null).show();
  }

  @Override
  public void onExtraInfo(int what, String info) {
  }

  @Override
  public void onBackPressed() {
    showExitDialog();
  }

  private void showNotEnoughSpaceDialog() {
    new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.video_crop_not_enough_space_tips))
            .setPositiveButton(R.string.video_crop_permission_ok, null).show();
  }

  private void cancelCheckPosition() {
    seekHandler.removeMessages(3);
  }


  /**
   * Delivers the loop check; the soft reference and the finishing check keep a late message from
   * acting on an activity that is gone or closing.
   */
  private static class ActivityHandler extends Handler {
    SoftReference<VideoCropActivity> activityRef;

    public ActivityHandler(SoftReference<VideoCropActivity> activityRef) {
      this.activityRef = activityRef;
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      if (activityRef == null) {
        return;
      }
      final VideoCropActivity activity = activityRef.get();
      if (activity == null || activity.isFinishing()) {
        return;
      }

      activity.seekToStartIfPlaying();
    }
  }


    /**
     * 检查是否需要将视频恢复到开始位置，视频正在播放时，处于播放结束位置。
     */
    private void seekToStartIfPlaying() {
      // Only a playing video is looped: it jumps to startMs, and the next check is set for the
      // full span, e.g. a range of 5000 to 35000 gives 30000 ms.
      if (videoView != null && videoView.isPlaying()) {
        Logger.log(TAG, "shouldSeekToStartPosition.mStartPositionMs" + startMs);
        videoView.seekTo(startMs);
        videoView.start();
        scheduleSeekCheck(endMs - startMs);
      }
  }


    /**
     * 显示裁剪中的loading，并暂停视频播放。
     * <p>
     * 当在剪切裁剪页面点击确认按钮时，执行该方法。
     */
    private void showLoading() {
        // One LoadingFragment is made and reused for later crops.
        if (loadingFragment == null) {
            loadingFragment = new LoadingFragment();
        }

        // 显示loading
        loadingFragment.showLoading(this, "crop video loading progress");

        // 暂停相关逻辑
        pauseForCrop();
    }

    private void hideLoading() {
        // Does nothing when no loading is showing.
        if (loadingFragment != null && loadingFragment.isShowing()) {
            loadingFragment.hide();
        }
    }

    /**
     * 准备开始裁剪的逻辑
     */
    private void pauseForCrop() {
        // 视频循环播放相关逻辑关闭
        cancelCheckPosition();
        // 暂停视频的播放
        if (videoView != null) {
            videoView.pause();
        }
    }

  private LoadingFragment loadingFragment;

  /**
   * The config goes into the Intent under CONFIG, which initViews reads back; the result comes
   * back through the caller's onActivityResult.
   */
  static void start(Activity activity, CropConfig config, int requestCode) {
    Intent intent = new Intent(activity, VideoCropActivity.class);
    intent.putExtra("CONFIG", config);
    activity.startActivityForResult(intent, requestCode);
  }

  static void start(Fragment fragment, CropConfig config, int requestCode) {
    Intent intent = new Intent(fragment.getContext(), VideoCropActivity.class);
    intent.putExtra("CONFIG", config);
    fragment.startActivityForResult(intent, requestCode);
  }

  /**
   * Reads and checks the config. A missing config, a missing input file, or fixed mode without a
   * positive length closes the screen with a toast. In free mode, reversed limits are swapped and
   * a negative minimum becomes 0.
   */
  @Override
  public void initViews(@Nullable Bundle savedInstanceState) {
    Intent startIntent = getIntent();
    CropConfig config = startIntent == null ? null : (CropConfig) startIntent.getSerializableExtra("CONFIG");
    if (config == null) {
      showToastRes(R.string.video_crop_ex_param_error);
      finish();
      return;
    }

    cropConfig = config;

    // 读取相关配置
    inputPath = config.getInputVideoPath();
    outputDurationMs = config.getOutputVideoDurationMs();
    minOutputDurationMs = config.getMinOutputVideoDurationMs();
    maxOutputDurationMs = config.getMaxOutputVideoDurationMs();
    outputWidth = config.getOutputVideoWidth();
    outputHeight = config.getOutputVideoHeight();
    cropType = config.getCropType();
    outputBitrate = config.getOutputBitrate();
    outputPath = config.getOutputVideoPath();
    fixProgress = config.isFixProgress();

    // 检查参数
    boolean isParamsValid = true;

    if (inputPath == null || !new File(inputPath).exists()) {
      showToast(String.format(getString(R.string.video_crop_ex_video_no_find), inputPath));
      finish();
      return;
    }

    if (!fixProgress) {
      if (minOutputDurationMs > maxOutputDurationMs) {
        long tmp = minOutputDurationMs;
        minOutputDurationMs = maxOutputDurationMs;
        maxOutputDurationMs = tmp;
      }

      if (minOutputDurationMs < 0) {
        minOutputDurationMs = 0;
      }
    }
    if (fixProgress && outputDurationMs <= 0) {
      isParamsValid = false;
    }
    hasValidDuration = isParamsValid;

    if (!hasValidDuration) {
      showToastRes(R.string.video_crop_ex_all_params_error);
      finish();
      return;
    } else {
      // cropType 0 turns off the frame crop and hides the clip view.
      cropEnabled = cropType != 0;
      if (!cropEnabled) {
        clipView.setVisibility(View.GONE); // 隐藏剪切控件
      }
    }

    // Opened on the input here and handed to the thumbnail adapter once metadata arrives;
    // onDestroy releases it.
    frameExtractor = new FrameExtractor();
    frameExtractor.setDataSource(inputPath);
  }

  /**
   * Creates the loop handler and hooks up clicks and player events; it relies on the views found
   * in checkArguments.
   */
  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    // 配置数据
    seekHandler = new ActivityHandler(new SoftReference<>(this));
    trimText.setOnClickListener(this);
    backView.setOnClickListener(this);
    videoView.setOnCompletionListener(mp -> onPlaybackCompletion(mp));
    videoView.setOnErrorListener((mp, what, extra) -> onPlaybackError(mp, what, extra));
    videoView.setOnPreparedListener(mp -> onPrepared(mp));
  }

  /**
   * Returning false leaves the error to the VideoView's default handling.
   */
  private static boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
    Logger.log(TAG, "onError:what " + what + ",extra" + extra);
    return false;
  }

  /**
   * At the end of the file, playback wraps back to startMs and the loop check restarts.
   */
  private void onPlaybackCompletion(MediaPlayer mp) {
    if (videoView != null && startMs >= 0) {
      videoView.seekTo(startMs);
      videoView.start();
      scheduleSeekCheck(endMs - startMs);
    }
  }

  /**
   * Starts playback once the player is ready and arms the first loop check for the length of the
   * range.
   */
  private void onPrepared(MediaPlayer mp) {
    if (videoView != null) {
      videoView.start();
      scheduleSeekCheck(endMs - startMs);
    }
  }

  /**
   * Sets the layout and finds the views that initViews and initData use; it always returns true.
   */
  @Override
  public boolean checkArguments(@Nullable Bundle savedInstanceState) {
    // 设置数据
    setContentView(R.layout.vc_activity_video_crop);
    clipView = findViewById(R.id.clip_view);
    videoView = findViewById(R.id.video_player);
    trimText = findViewById(R.id.trim_tv);
    sliderTimeText = findViewById(R.id.slider_time);
    thumbList = findViewById(R.id.video_tailor_image_list);
    seekBar = findViewById(R.id.slice_seek_bar);
    seekBar.setSeekBarChangeListener(this);
    backView = findViewById(R.id.back_iv);
    // 剪切框的颜色值
    clipView.setClipStrokeColor(Color.WHITE);
    return true;
  }

  @Override
  public void onClick(View v) {
    if (trimText == v) {
      // 判断是否需要剪, cropEnabled，是否需要剪切，hasValidDuration是否需要剪切时长
      if (!cropEnabled && !hasValidDuration) {
        finish();
      } else {
        // Cancels the pending loop check first, so it cannot restart playback while the crop
        // begins.
        cancelCheckPosition();
        confirmCrop();
      }
    } else if (backView == v) {
      showExitDialog();
    }
  }


  /**
   * Stops the player and nulls it so later callbacks see no view, then cancels and releases the
   * cropper, cancels a running metadata read and releases the extractor.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    cancelCheckPosition();
    if (videoView != null) {
      videoView.stopPlayback();
      videoView = null;
    }

      if (cropper != null) {
          cropper.cancel();
          cropper.release();

      }

    if (metadataTask != null && !metadataTask.isCancelled()) {
      metadataTask.cancel(true);
    }
    if (frameExtractor != null) {
      frameExtractor.release();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    pausePlayback();
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumePlayback();
    // Metadata is re-read on each resume, which re-applies limits and layout; a read still
    // running is not started twice.
    if (metadataTask == null) {
      fetchVideoMetadata(inputPath);
    }
  }

  @Override
  public void onSeekBarThumbTouchUp(VideoSliceSeekBar.DraggingStatus status) {
    // When no thumb is being dragged, playback restarts from the new start.
    if (status == VideoSliceSeekBar.DraggingStatus.NONE) {
      videoView.seekTo(startMs);
      videoView.start();
      scheduleSeekCheck(endMs - startMs);
    }
  }

  @Override
  public void onSeekBarValueChanged(float leftThumb, float rightThumb, int draggingStatus) {
    // The thumbs give fractions of the video length, e.g. 0.25 and 0.75 of 60000 ms give 15000 and
    // 45000; in fixed mode the end is then pulled back to start plus the fixed length, e.g. to
    // 25000 for a length of 10000.
    startMs = (int) (videoDurationMs * leftThumb);
    endMs = (int) (videoDurationMs * rightThumb);
    Log.e(TAG, "onSeekBarValueChanged start=" + startMs + ",end=" + endMs + ",total=" + (endMs - startMs));
    if (fixProgress) { // 如果是定长
      if (endMs - startMs > outputDurationMs) {
        endMs = (int) (startMs + outputDurationMs);
      }
    }
    updateSelectedTimeText(Math.round(endMs - startMs));
  }

  /**
   * Shows the length as minutes and seconds, capped to the video length; zero seconds are shown
   * only when there are no minutes. E.g. 75000 ms gives 1 min 15 s, 60000 gives just 1 min, and
   * 400 gives 0 s.
   */
  private void updateSelectedTimeText(int selectedTime) {
    // 秒
    String time = "";

    int videoTimeS = selectedTime > videoDurationMs ? videoDurationMs : selectedTime;
    int timeSecond = videoTimeS / 1000;
    int minute = timeSecond / 60;
    int second = timeSecond % 60;
    time = getString(R.string.video_crop_ex_had_select) + (minute > 0 ? (minute + getString(R.string.video_crop_ex_min)) : "")
            + ((second > 0 || (minute == 0 && second == 0)) ? second + getString(R.string.video_crop_ex_second) : "");
    sliderTimeText.setText(time);
  }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onEnd() {
        // Posted to the UI thread because onCropSuccess touches views and finishes the activity.
        runOnUiThread(this::onCropSuccess);
    }

    /**
     * 裁剪成功，返回上一个界面。
     */
    private void onCropSuccess() {
        // A missing output file counts as failure: the screen is restored so the user can try
        // again.
        if (outputPath == null || !new File(outputPath).exists()) {
            showToast(getString(R.string.video_crop_ex_crop_fail));
            isCropping = false;
            hideLoading();
            resumeVideoView();
            return;
        }

        // 裁剪结束了
        isCropping = false;

        // 1.修改进度
        onProgress(100);

        // 2.隐藏loading
        hideLoading();

        //3.将视频的裁剪结果返回给上一个界面
        CropResult cropResult = new CropResult();
        cropResult.srcPath = inputPath;
        cropResult.srcWidth = (int) videoWidth;
        cropResult.srcWeight = (int) videoHeight;
        Pair<Integer, Integer> outputSize = getOutputSize();
        cropResult.outputWidth = outputSize.first;
        cropResult.outputWeight = outputSize.second;
        cropResult.startMs = startMs;
        cropResult.durationMs = endMs - startMs;
        cropResult.outputPath = outputPath;
        Intent intent = new Intent();
        intent.putExtra("key_crop_result", cropResult);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(int errorCode, String message) {
        // Posted to the UI thread like onEnd, since onCropFailed shows a toast and resumes the
        // player.
        runOnUiThread(() -> onCropFailed(errorCode, message));
    }

    private void onCropFailed(int errorCode, String message) {
        isCropping = false;

        // 1.显示错误
        showToast(getString(R.string.video_crop_ex_crop_fail) + ":" + errorCode + ", " + message);

        // 2.隐藏loading
        hideLoading();

        // 3.恢复running 状态
        resumeVideoView();
    }

    private void resumeVideoView() {
        // Resumes the player and arms the loop check for the time left until endMs.
        if (videoView != null) {
            videoView.resume();
            scheduleSeekCheck(endMs - videoView.getCurrentPosition());
        }
    }

  @Retention(RetentionPolicy.SOURCE)
  public @interface CropType {
  }

}
