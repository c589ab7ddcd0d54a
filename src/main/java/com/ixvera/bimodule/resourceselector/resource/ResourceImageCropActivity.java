/*
 * Lets the user adjust a crop frame over an input image and writes the result to an output file. A
 * caller uses start with input and output Uris and an optional CropOption. onCreate reads these
 * extras, then setupCropView loads the image and applies the aspect and a starting frame. The done
 * button runs cropAndSave, which takes the cropped bitmap on the main thread and hands it to
 * CropAsyncTask to resize and compress in the background. On success the page returns RESULT_OK
 * with no data; a failed write shows a toast and leaves the page open.
 */
package com.ixvera.bimodule.resourceselector.resource;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixvera.bimodule.resourceselector.R;

import java.io.FileOutputStream;
import java.io.Serializable;

public class ResourceImageCropActivity extends AppCompatActivity {

    private Uri inputUri;
    /**
     * Only its path is used, opened by CropAsyncTask as a local file for writing.
     */
    private Uri outputUri;
    private CropImageView cropView;
    /**
     * May be null. Every use checks for that and falls back to no aspect lock, no resize and PNG.
     */
    private CropOption cropOption;
    private ProgressDialog progressDialog;
    /**
     * The latest save task, kept so a second tap on done and onDestroy can cancel it.
     */
    private CropAsyncTask cropTask;

    /**
     * Separate from the package-level CropOption; this is the type start passes as the OPTION
     * extra. -1 marks each size as unset.
     */
    public static class CropOption implements Serializable {

        public int aspectX = -1;
        public int aspectY = -1;
        public int outputX = -1;
        public int outputY = -1;
        /**
         * doInBackground maps only JPG and WEBP; any other value, MP4 included, is saved as PNG.
         */
        public int outputFormat = OUTPUT_FORMAT_PNG;
        // src img width
        public int imgWidth = -1;
        /**
         * When both imgWidth and imgHeight are above 0, setupCropView uses them to place the
         * starting crop frame.
         */
        public int imgHeight = -1;

        public static final int OUTPUT_FORMAT_PNG = 1;
        public static final int OUTPUT_FORMAT_JPG = 2;
        public static final int OUTPUT_FORMAT_WEBP = 3;
        public static final int OUTPUT_FORMAT_MP4 = 4;
    }

    /**
     * Does the resize and file write off the main thread. It returns the caught exception, or null
     * on success, to onPostExecute, which hands it to the listener on the main thread.
     */
    private static class CropAsyncTask extends AsyncTask<Void, Void, Exception> {
        interface OnResultListener {
            void onResult(Exception ex);
        }

        CropOption cropOption;
        Uri outputUri;
        OnResultListener listener;
        /**
         * Replaced by a scaled copy when an output size is set.
         */
        Bitmap bitmap;

        CropAsyncTask(Bitmap bitmap, CropOption cropOption, Uri outputUri, OnResultListener listener) {
            this.bitmap = bitmap;
            this.cropOption = cropOption;
            this.listener = listener;
            this.outputUri = outputUri;
        }

        @Override
        protected Exception doInBackground(Void... v) {
            try {
                System.currentTimeMillis();
                // Forces exactly outputX by outputY pixels, stretching the image if the cropped
                // aspect differs, with filtering off.
                if (cropOption != null && cropOption.outputX > 0 && cropOption.outputY > 0) {
                    // Resize
                    bitmap = Bitmap.createScaledBitmap(bitmap, cropOption.outputX, cropOption.outputY,
                            false);
                }

                // PNG unless the option names JPG or WEBP. The quality of 100 below only matters
                // for the lossy formats.
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                if (cropOption != null) {
                    switch (cropOption.outputFormat) {
                        case CropOption.OUTPUT_FORMAT_JPG:
                            compressFormat = Bitmap.CompressFormat.JPEG;
                            break;
                        case CropOption.OUTPUT_FORMAT_WEBP:
                            compressFormat = Bitmap.CompressFormat.WEBP;
                            break;
                    }
                }

                // Any failure from here on, from a bad path to a write error, is returned rather
                // than thrown, so the listener decides what the user sees.
                FileOutputStream fos = new FileOutputStream(outputUri.getPath());
                bitmap.compress(compressFormat, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                return ex;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception ex) {
            if (listener != null) {
                listener.onResult(ex);
            }
        }
    }

    private void dismissProgress() {
        if (isFinishing()) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The image load starts before the option check, so the picture shows even when no option was
     * passed.
     */
    private void setupCropView() {
        cropView = findViewById(R.id.cropImageView);

        cropView.setImageUriAsync(inputUri);
        cropView.setShowProgressBar(true);

        if (cropOption == null) {
            return;
        }

        if (cropOption.aspectX > 0 && cropOption.aspectY > 0) {
            cropView.setAspectRatio(cropOption.aspectX, cropOption.aspectY);
        }

        // Starts the frame at 95% of the source size, centred. For 1000x800 the rect is 950x760,
        // offset by 25 and 20, spanning 25,20 to 975,780.
        if (cropOption.imgWidth > 0 && cropOption.imgHeight > 0) {
            Rect rect = new Rect(0, 0, (int) (cropOption.imgWidth * 0.95),
                    (int) (cropOption.imgHeight * 0.95));

            rect.offset((cropOption.imgWidth - (int) (cropOption.imgWidth * 0.95)) / 2,
                    (cropOption.imgHeight - (int) (cropOption.imgHeight * 0.95)) / 2);

            cropView.setCropRect(rect);
        }

    }

    /**
     * With an output size set, the view is asked for that size; otherwise the crop comes back at
     * its natural size.
     */
    private void cropAndSave() {
        Bitmap bitmap;

        if (cropOption != null && cropOption.outputX > 0 && cropOption.outputY > 0) {
            // cropped image at the requested output size
            bitmap = cropView.getCroppedImage(cropOption.outputX, cropOption.outputY);
        } else {
            // cropped image without scaling
            bitmap = cropView.getCroppedImage();
        }

        // A null crop closes the page without setting a result, so the caller sees the default
        // cancelled code.
        if (bitmap == null) {
            Toast.makeText(this,
                    getString(R.string.clip_image_fail_retry), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // cancel(false) lets a running write finish but replaces the old task's onPostExecute with
        // onCancelled, so only the newest task reports.
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel(false);
        }

        cropTask = new CropAsyncTask(bitmap, cropOption, outputUri, new CropAsyncTask.OnResultListener() {
            @Override
            public void onResult(Exception ex) {
                dismissProgress();

                if (ex == null) {
                    // The caller reads the image from the output Uri it passed in; no data Intent
                    // comes back.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The page stays open so the user can press done again.
                    Toast.makeText(ResourceImageCropActivity.this,
                            getString(R.string.clip_image_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The dialog is shown before execute, so it is already up when the listener dismisses it.
        showProgress();
        cropTask.execute();
    }

    private void showProgress() {
        if (isFinishing()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.clip_please_wait));
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The only entry point takes a Fragment. The result arrives in that fragment's
     * onActivityResult under requestCode.
     */
    public static void start(@NonNull Fragment fragment, @NonNull Uri inputUri,
                             @NonNull Uri outputUri, CropOption cropOption, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ResourceImageCropActivity.class);
        intent.putExtra("INPUT_URI", inputUri);
        intent.putExtra("OUTPUT_URI", outputUri);
        intent.putExtra("OPTION", cropOption);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brs_activity_crop_image);

        inputUri = getIntent().getParcelableExtra("INPUT_URI");
        outputUri = getIntent().getParcelableExtra("OUTPUT_URI");
        // Null when the caller passed no option, which the rest of the class allows.
        cropOption = (CropOption) getIntent().getSerializableExtra("OPTION");

        setupCropView();

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndSave();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops the listener from acting on the destroyed page, though the file write
        // itself may still complete.
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel(false);
        }
    }
}
