/*
 * Lets the user pick a crop region on an image given by URI, then writes the cropped bitmap to a
 * file and returns RESULT_OK to the caller. start packs the input URI, output URI and CropOption
 * into the intent that onCreate reads back, and the option sets the aspect ratio, output size and
 * file format. Tapping Done takes the cropped bitmap on the main thread and hands it to a
 * CropAsyncTask on TaskExecutor. The task scales, compresses and writes the bitmap, then posts the
 * outcome through a main-looper Handler to onCropFinished. A loading dialog covers the wait, and
 * cancelling the task, on destroy or on a repeated tap, suppresses its report.
 */
package com.ixvera.bi.videoeditor.cropper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.MediaTypeUtil;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.widget.TouchFeedbackListener;
import com.ixvera.bi.videoeditor.widget.VeCommonLoadingDialog;

import logging.Logger;

import java.io.FileOutputStream;
import java.io.Serializable;

public class VEImageCropperActivity extends AppCompatActivity {
  private Uri inputUri;

  private CropAsyncTask cropTask;
  private VeCommonLoadingDialog loadingDialog;

  private ImageView closeButton;

  private ImageView doneButton;

  private CropImageView cropImageView;

  private CropOption option;

  private Uri outputUri;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.video_editor_image_cropper_activity);

    // The extra keys must match those written in start, and both URIs are dereferenced for the log
    // just below, so onCreate needs them.
    inputUri = getIntent().getParcelableExtra("INPUT_URI");
    outputUri = getIntent().getParcelableExtra("OUTPUT_URI");
    option = (CropOption) getIntent().getSerializableExtra("OPTION");
    Logger.infoFormat(
        "VEImageCropperActivity",
        "onCreate mInputUri=%s, mOutputUri=%s",
        inputUri.toString(),
        outputUri.toString());
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling here means a result the task has already posted is dropped in deliverResult,
    // instead of reaching onCropFinished on a destroyed activity.
    if (cropTask != null && !cropTask.isCancelled()) {
      cropTask.cancel();
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initViews() {
    cropImageView = findViewById(R.id.cropImageView);
    cropImageView.setImageUriAsync(inputUri);
    cropImageView.setShowProgressBar(true);

    closeButton = findViewById(R.id.ve_image_crop_close);
    doneButton = findViewById(R.id.ve_image_crop_done);
    TouchFeedbackListener listener = new TouchFeedbackListener();
    closeButton.setOnTouchListener(listener);
    doneButton.setOnTouchListener(listener);

    closeButton.setOnClickListener(this::onCloseClick);
    doneButton.setOnClickListener(this::onDoneClick);

    // A null option leaves the crop box free. The -1 defaults also leave it free, because the
    // ratio is applied only when both sides are positive, such as 16 and 9.
    if (option == null) {
      return;
    }
    if (option.aspectX > 0 && option.aspectY > 0) {
      cropImageView.setAspectRatio(option.aspectX, option.aspectY);
    }
  }

  private void onCloseClick(View view) {
    finish();
  }

  private void onDoneClick(View view) {
    doCrop();
  }

  /**
   * Runs on the main thread through the task's Handler. Success closes with RESULT_OK, while
   * failure keeps the activity open so the user can tap Done again.
   */
  private void onCropFinished(Exception error) {
    dismissLoadingDialog();
    if (error == null) {
      setResult(RESULT_OK);
      finish();
    } else {
      Logger.errorFormat("VEImageCropperActivity", "CropAsyncTask error", "");
      VideoEditorServices.getInstance()
          .getToast()
          .error(R.string.video_editor_failed_to_export_cropped_picture);
    }
  }

  private void doCrop() {
    // The crop is taken synchronously on the main thread. If none is available, the activity
    // closes without setting RESULT_OK.
    Bitmap cropped = cropImageView.getCroppedImage();
    if (cropped == null) {
      Logger.log("VEImageCropperActivity", "preDoCrop cropped == null");
      VideoEditorServices.getInstance().getToast().error(R.string.video_editor_crop_image_fail);
      finish();
      return;
    }
    Logger.info("VEImageCropperActivity", "preDoCrop begin");

    // On a repeated Done tap, the earlier task is cancelled and stops without reporting.
    if (cropTask != null && !cropTask.isCancelled()) {
      cropTask.cancel();
    }

    // The listener is a method reference bound to this activity, so the task refers to the
    // activity until it ends.
    cropTask =
        new CropAsyncTask(cropped, option, outputUri, this::onCropFinished);
    showLoadingDialog();
    TaskExecutor.execute(cropTask);
  }

  private static class CropAsyncTask implements Runnable {
    Bitmap bitmap;

    CropOption option;

    /**
     * The Handler is bound to the main looper, so deliverResult always runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    OnResultListener listener;

    Uri outputUri;

    /**
     * The field is volatile because cancel is called on the main thread while run polls it on the
     * executor thread.
     */
    volatile boolean cancelled = false;

    CropAsyncTask(Bitmap bitmap, CropOption option, Uri outputUri, OnResultListener listener) {
      this.bitmap = bitmap;
      this.option = option;
      this.listener = listener;
      this.outputUri = outputUri;
    }

    @Override
    public void run() {
      // Cancellation is checked before each costly step and before posting. A task cancelled
      // partway through a step finishes that step first.
      if (cancelled) {
        return;
      }
      FileOutputStream fos = null;
      try {
        // Only a URI whose path is a local file works here. The file is created or truncated
        // before the later cancel checks, and it is closed in finally on every path.
        fos = new FileOutputStream(outputUri.getPath());
        long start = System.currentTimeMillis();
        long consumeMills;
        if (option != null && option.outputX > 0 && option.outputY > 0) {
          // Scaling ignores the crop's own ratio: a 1200×800 crop with outputX 600 and outputY 600
          // becomes exactly 600×600.
          bitmap = Bitmap.createScaledBitmap(bitmap, option.outputX, option.outputY, false);
        }
        if (cancelled) {
          return;
        }
        // PNG is the default, and any outputFormat other than the JPG and WEBP constants also
        // gives PNG.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        if (option != null) {
          if (option.outputFormat == CropOption.OUTPUT_FORMAT_JPG) {
            format = Bitmap.CompressFormat.JPEG;
          } else if (option.outputFormat == CropOption.OUTPUT_FORMAT_WEBP) {
            format = Bitmap.CompressFormat.WEBP;
          }
        }
        if (cancelled) {
          return;
        }
        // Quality 95 applies to JPEG and WEBP. PNG is lossless and ignores it.
        bitmap.compress(format, 95, fos);
        consumeMills = System.currentTimeMillis() - start;
        // The thread then sleeps for as long as scaling and compressing took, when that was under
        // 5000 ms. For example, 300 ms of work adds another 300 ms before the result is posted.
        if (consumeMills < 5000) {
          SystemClock.sleep(consumeMills);
        }
        if (cancelled) {
          return;
        }
        postResult(null);
      } catch (Exception e) {
        e.printStackTrace();
        postResult(e);
      } finally {
        MediaTypeUtil.closeQuietly(fos);
      }
    }

    private void deliverResult(Exception error) {
      // Cancellation is checked again on the main thread, because cancel may arrive after the
      // result was posted but before it runs.
      if (listener != null && !cancelled) {
        listener.onResult(error);
      }
    }

    void postResult(Exception error) {
      handler.post(() -> deliverResult(error));
    }

    void cancel() {
      this.cancelled = true;
    }

    boolean isCancelled() {
      return cancelled;
    }

    interface OnResultListener {
      void onResult(Exception error);
    }
  }

  private void dismissLoadingDialog() {
    // The dialog is dismissed only if it was created and still reports getShowsDialog true, so
    // calling this with no dialog does nothing.
    if (loadingDialog != null && loadingDialog.getShowsDialog()) {
      loadingDialog.dismiss();
    }
  }

  private void showLoadingDialog() {
    // A finishing activity gets no dialog. The dialog is created once and reused for later Done
    // taps, and a failure to show it is only printed.
    if (isFinishing()) {
      return;
    }
    if (loadingDialog == null) {
      loadingDialog = new VeCommonLoadingDialog();
      loadingDialog.setMessage(getString(R.string.video_editor_progress_wait));
    }
    try {
      loadingDialog.show3(this, "ve image loding progress");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void start(
      Fragment fragment, @NonNull Uri inputUri, @NonNull Uri outputUri, CropOption option,
      int req) {
    // With no fragment, or a fragment with no context, nothing is launched. Otherwise the result
    // later arrives in the fragment's onActivityResult under req.
    if (fragment == null || fragment.getContext() == null) {
      return;
    }
    Logger.debugFormat(
        "VEImageCropperActivity",
        "start inputUri=%s,outputUri=%s",
        inputUri.toString(),
        outputUri.toString());
    Intent intent = new Intent(fragment.getContext(), VEImageCropperActivity.class);
    intent.putExtra("INPUT_URI", inputUri);
    intent.putExtra("OUTPUT_URI", outputUri);
    intent.putExtra("OPTION", option);
    fragment.startActivityForResult(intent, req);
  }

  /**
   * The class is Serializable so it can travel as an intent extra. The -1 default on each size
   * field means unset.
   */
  public static class CropOption implements Serializable {
    /**
     * 裁剪区域的宽高比
     */
    public int aspectX = -1;

    public int aspectY = -1;

    /**
     * 裁剪之后输出的宽高
     */
    public int outputX = -1;

    public int outputY = -1;

    /**
     * 裁剪结果输出图片的格式, 目前支持 PNG / JPG/ WEBP 格式
     */
    public int outputFormat = OUTPUT_FORMAT_PNG;

    public static final int OUTPUT_FORMAT_PNG = 1;

    public static final int OUTPUT_FORMAT_JPG = 2;

    public static final int OUTPUT_FORMAT_WEBP = 3;
  }
}
