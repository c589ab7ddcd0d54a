/*
 * Hosts a crop screen that stacks a mask image and an optional background over a zoomable photo,
 * then writes the chosen region to an output path and returns it as an activity result. Opening
 * the screen decodes the mask and background on a background thread. The UI thread then sizes all
 * three views to fit the screen and records the display scale. In segmentation modes it then
 * builds or loads a mask for the input image and shows it in the zoom view. Confirming crops the
 * zoom view on a background thread, saves the result in both PNG and JPEG form, and finishes with
 * the output path.
 */
package com.ixvera.bi.videoeditor.ui.cropper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.view.DensityUtils;
import com.ixvera.bi.videoeditor.common.R;
import com.ixvera.bi.videoeditor.interfaces.IVeVenus;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import imageutil.ImageFileUtils;
import com.ixvera.bi.videoeditor.utils.SegmentCacheUtils;
import com.ixvera.bi.videoeditor.widget.GestureZoomImageView;
import com.ixvera.bi.videoeditor.widget.TouchFeedbackListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;

public class VEMaskImageCropperActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String EXT_KEY_INPUT_URI = "ext_key_input_uri";
    private static final String EXT_KEY_MASK_URI = "ext_key_mask_uri";
    /** 背景图 Uri，可为 null */
    private static final String EXT_KEY_MASK_BG_URI = "ext_key_mask_bg_uri";
    private static final String EXT_KEY_CROP_RECT = "ext_key_crop_rect";
    private static final String EXT_KEY_OUTPUT_PATH = "ext_key_output_path";

    /**
     * Shows the decoded mask bitmap; its layout size also sets the size of the other two views.
     */
    private ImageView maskImageView;
    private ImageView maskBgImageView;
    private GestureZoomImageView faceImageView;

    /**
     * Crop bounds in image pixels, plus the decoded image size that layoutImages scales to the
     * screen.
     */
    private CropRect cropRect = new CropRect();

    private ProgressDialog progressDialog;

    /**
     * Blocks a second crop while one is running; only a crop-size error clears it, because success
     * finishes the activity.
     */
    private boolean submitting = false;

    private Uri inputUri;
    private Uri maskUri;
    /** 背景图 Uri，可能为 null */
    private Uri maskBgUri;
    private String outputPath;
    private MaskGenerateTask maskTask;
    private DecodeImagesTask decodeTask;

    /**
     * Kept so that a newer post can drop a pending one, and so onDestroy can remove it before it
     * runs.
     */
    private Runnable showMaskRunnable;
    private Runnable showImageRunnable;

    /**
     * Set only when MaskGenerateTask builds a new mask; doCrop stores it in the segment cache.
     */
    private Bitmap maskBitmap;
    /** 分割模式 */
    private int segmentMode;

    // Pixel scale ratio for coordinate conversion (display/actual)
    private float displayScale = 1.0f;

    /**
     * Same as startCropperWithBg with no background image.
     */
    public static void startCropper(Object object, Uri sourceUri, Uri mask, Rect cropRect, String output, int requestCode) {
        startCropperWithBg(object, sourceUri, mask, null, cropRect, output, requestCode);
    }

    /**
     * 启动合成裁剪页，支持传入背景图 Uri
     *
     * @param object       Fragment 或 Activity，用于回调结果
     * @param sourceUri    输入图 Uri
     * @param mask         蒙版图 Uri
     * @param maskBgUri    背景图 Uri，可为 null
     * @param cropRect     裁剪区域
     * @param output       输出路径
     * @param requestCode  请求码
     */
    public static void startCropperWithBg(Object object, Uri sourceUri, Uri mask, @Nullable Uri maskBgUri,
                                          Rect cropRect, String output, int requestCode) {
        VEMaskImageCropperActivity.startCropperForResult(object, sourceUri, mask, maskBgUri, cropRect, output,
                0, requestCode);
    }

    /**
     * A null object starts nothing, and so does a Fragment with no context; any other type that is
     * neither Fragment nor Activity throws. enableSegmentOperate is read back as segmentMode,
     * where 0 means the input photo is shown directly.
     */
    public static void startCropperForResult(Object object, Uri sourceUri, Uri mask, @Nullable Uri maskBgUri,
                                             Rect cropRect, String output, int enableSegmentOperate, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(EXT_KEY_INPUT_URI, sourceUri);
        intent.putExtra(EXT_KEY_MASK_URI, mask);
        intent.putExtra(EXT_KEY_MASK_BG_URI, maskBgUri);
        intent.putExtra(EXT_KEY_CROP_RECT, cropRect);
        intent.putExtra(EXT_KEY_OUTPUT_PATH, output);
        intent.putExtra("key_enable_segment_operate", enableSegmentOperate);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            if (fragment.getContext() != null) {
                intent.setClass(fragment.getContext(), VEMaskImageCropperActivity.class);
                fragment.startActivityForResult(intent, requestCode);
            }
        } else if (object instanceof Activity) {
            Activity activity = (Activity) object;
            intent.setClass(activity, VEMaskImageCropperActivity.class);
            activity.startActivityForResult(intent, requestCode);
        } else if (object != null) {
            throw new InvalidParameterException("必须传递一个 Fragment 或 Activity");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_editor_mask_image_cropper_activity);
        maskImageView = findViewById(R.id.mask_image_view);
        maskBgImageView = findViewById(R.id.mask_image_bg_view);
        faceImageView = findViewById(R.id.my_face_image_view);
        // Returns false, so the zoom view's own gesture handling still receives every event.
        faceImageView.setOnTouchListener(this::onMaskTouch);
        initListeners();
        initData();
    }

    /**
     * The screen closes with an error toast unless it has an input, a mask or a background, an
     * output path and a crop rect.
     */
    public void initData() {
        Intent intent = getIntent();
        Rect rect = intent.getParcelableExtra(EXT_KEY_CROP_RECT);
        inputUri = intent.getParcelableExtra(EXT_KEY_INPUT_URI);
        maskUri = intent.getParcelableExtra(EXT_KEY_MASK_URI);
        // 背景图可选
        maskBgUri = intent.getParcelableExtra(EXT_KEY_MASK_BG_URI);
        outputPath = intent.getStringExtra(EXT_KEY_OUTPUT_PATH);
        segmentMode = intent.getIntExtra("key_enable_segment_operate", 0);
        // 蒙版 URI 或背景 URI 至少需要有一个
        if (inputUri == null || (maskUri == null && maskBgUri == null) || outputPath == null || rect == null) {
            VideoEditorServices.getInstance().getToast().error(R.string.video_editor_image_error_cancel_crop);
            finish();
            return;
        }
        cropRect.set(rect);
        // In segmentation modes the zoom view stays empty until MaskGenerateTask posts its result
        // to showImage.
        if(segmentMode == 0) {
            int initRotationDegree = ImageFileUtils.readPictureDegree(inputUri.getPath());
            faceImageView.setInitRotationDegree(initRotationDegree);
            faceImageView.setImageURI(inputUri);
            faceImageView.resetImageMatrix();
        }

        startDecode();
    }

    /**
     * The progress dialog stays up until applyBitmaps or showImage dismisses it.
     */
    private void startDecode() {
        showProgress();
        // The order of the URIs matters: DecodeImagesTask reads index 0 as the mask and index 1 as
        // the background.
        decodeTask = new DecodeImagesTask(this, maskUri, maskBgUri);
        TaskExecutor.runOnBackground(decodeTask);
    }

    private void initListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_h_mirror).setOnClickListener(this);

        TouchFeedbackListener feedbackListener = new TouchFeedbackListener();
        findViewById(R.id.tv_cancel).setOnTouchListener(feedbackListener);
        findViewById(R.id.tv_ok).setOnTouchListener(feedbackListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            confirmExit();
        } else if (v.getId() == R.id.tv_h_mirror) {
            Matrix matrix = new Matrix();
            matrix.set(faceImageView.getImageMatrix());
            // Scaling by -1 about the origin moves content to negative x, and shifting by the view
            // width brings it back, so x = 100 in a 1080-wide view lands at 980; a second tap
            // restores the original.
            matrix.postScale(-1, 1);
            matrix.postTranslate(faceImageView.getWidth(), 0);
            faceImageView.setImageMatrix(matrix);
        } else if (v.getId() == R.id.tv_ok) {
            submitCrop();
        }
    }

    /**
     * Lowers the mask view to 0.7 opacity while a finger is down and restores it on up or cancel.
     */
    private boolean onMaskTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            maskImageView.setAlpha(0.7f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            maskImageView.setAlpha(1.0f);
        }
        return false;
    }

    /**
     * The zoom view is made unclickable during the crop and re-enabled only by showCropError.
     */
    private void submitCrop() {
        if (submitting) {
            return;
        }
        submitting = true;
        showProgress();
        faceImageView.setClickable(false);
        TaskExecutor.runOnBackground(VEMaskImageCropperActivity.this::doCrop);
    }

    /**
     * 同时写出 png 和 jpg 两种格式
     */
    private boolean saveBitmap(Bitmap bitmap, String path) {
        // The given path gets its own format, and a sibling file with the other extension gets the
        // other one, so "/x/out.png" also produces "/x/out.jpg". The file name is cut at the last
        // dot.
        if (path.endsWith(".png")) {
            try {
                try (FileOutputStream stream = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                }
                try (FileOutputStream stream = new FileOutputStream(path.substring(0, path.lastIndexOf(".")) + ".jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.flush();
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                VideoEditorServices.getInstance().getToast().error(R.string.video_editor_failed_to_export_cropped_picture);
            }
        } else {
            try {
                try (FileOutputStream stream = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.flush();
                }
                try (FileOutputStream stream = new FileOutputStream(path.substring(0, path.lastIndexOf(".")) + ".png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                VideoEditorServices.getInstance().getToast().error(R.string.video_editor_failed_to_export_cropped_picture);
            }
        }
        // Reached only after an IOException, which has already shown an error toast.
        return false;
    }

    /**
     * Runs on a background thread. It cuts the crop from the zoom view in view coordinates and
     * outputs it at the crop's size in image pixels.
     */
    private void doCrop() {
        // Scale crop rect by the display scale to view coordinates
        Rect actualRect = cropRect.scaled(displayScale);
        Rect outRect = cropRect.toRect();
        // Validate crop dimensions
        if (outRect.width() <= 0 || outRect.height() <= 0 || actualRect.width() <= 0 || actualRect.height() <= 0) {
            TaskExecutor.runOnUiThread(VEMaskImageCropperActivity.this::showCropError);
            return;
        }
        final Bitmap bitmap = faceImageView.cropBitmap(actualRect, outRect.width(), outRect.height());
        Intent intent = new Intent();
        // The result carries the output path back even when saving failed; only the result code
        // tells the two apart.
        intent.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
        boolean success = saveBitmap(bitmap, outputPath);

        // Only a freshly generated mask is cached, keyed by input URI and segment mode, so
        // MaskGenerateTask can reuse it next time.
        if (this.maskBitmap != null) {
            SegmentCacheUtils.cacheSegmentImage(inputUri, this.maskBitmap, this.segmentMode);
        }

        TaskExecutor.runOnUiThread(() -> finishWithResult(success, intent));
    }

    /**
     * Runs on the UI thread, and the result must be set before finish() delivers it.
     */
    private void finishWithResult(boolean success, Intent intent) {
        setResult(success ? RESULT_OK : RESULT_CANCELED, intent);
        dismissProgress();
        finish();
    }

    /**
     * The dialog is created once and reused, so repeated calls never stack a second dialog.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getText(R.string.video_editor_please_wait));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Undoes what submitCrop locked, so the user can adjust the crop and confirm again.
     */
    private void showCropError() {
        dismissProgress();
        submitting = false;
        faceImageView.setClickable(true);
        VideoEditorServices.getInstance().getToast().error(R.string.video_editor_image_size_no_confirm);
    }

    /**
     * Any exception while building or showing the dialog is printed and ignored, leaving the
     * screen open.
     */
    private void confirmExit() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.video_editor_image_crop_tips);
            builder.setNegativeButton(R.string.video_editor_no, null);
            builder.setPositiveButton(R.string.video_editor_yes, (dialog, which) -> {
                finish();
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending post first, so only the latest mask and background pair is applied.
     */
    private void postShowMask(Bitmap mask, Bitmap background) {
        if (showMaskRunnable != null) {
            TaskExecutor.getMainHandler().removeCallbacks(showMaskRunnable);
        }
        TaskExecutor.runOnUiThread(showMaskRunnable = () -> applyBitmaps(mask, background));
    }

    private void postShowImage(Bitmap bitmap) {
        if (showImageRunnable != null) {
            TaskExecutor.getMainHandler().removeCallbacks(showImageRunnable);
        }
        TaskExecutor.runOnUiThread(showImageRunnable = () -> showImage(bitmap));
    }

    /**
     * If the activity is already destroyed, it recycles the bitmap, since no view will own it.
     */
    private void showImage(Bitmap bitmap) {
        if (isDestroyed()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }
        dismissProgress();
        int initRotationDegree;
        // Reads the rotation again because in segmentation modes initData never set it on the zoom
        // view.
        initRotationDegree = ImageFileUtils.readPictureDegree(inputUri.getPath());
        faceImageView.setInitRotationDegree(initRotationDegree);

        faceImageView.setImageBitmap(bitmap);
        faceImageView.resetImageMatrix();

        VideoEditorServices.getInstance().getToast().text(R.string.video_editor_tips_draw_and_zoom);
    }

    /**
     * Skips the dismiss after destroy, when the window that owns the dialog is gone.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs on the UI thread. It takes the image size from the mask, or from the background if
     * there is no mask, and finishes with an error if neither decoded.
     */
    private void applyBitmaps(Bitmap mask, Bitmap background) {
        if (isDestroyed()) {
            if (mask != null && !mask.isRecycled()) {
                mask.recycle();
            }
            if (background != null && !background.isRecycled()) {
                background.recycle();
            }
            return;
        }

        // In segmentation modes the progress dialog stays up until showImage dismisses it.
        if (segmentMode == 0) {
            // 非分割模式在此关闭进度窗
            // 分割模式需等蒙版生成并显示后再关闭
            dismissProgress();
        }

        if (mask != null && !mask.isRecycled()) {
            cropRect.imageWidth = mask.getWidth();
            cropRect.imageHeight = mask.getHeight();
            maskImageView.setImageBitmap(mask);
        } else if (background != null && !background.isRecycled()) {
            // 蒙版为空时，使用背景图尺寸
            cropRect.imageWidth = background.getWidth();
            cropRect.imageHeight = background.getHeight();
        } else {
            dismissProgress();
            VideoEditorServices.getInstance().getToast().error(R.string.video_editor_image_error_cancel_crop);
            finish();
            return;
        }

        if (background != null && !background.isRecycled()) {
            maskBgImageView.setImageBitmap(background);
        }

        // 统一计算显示缩放比（layoutImages 内部会赋值给 displayScale）
        layoutImages();

        // Mask generation starts only after layout, so showImage lands in a view that is already
        // sized.
        if(this.segmentMode != 0) {
            maskTask = new MaskGenerateTask(this, inputUri);
            TaskExecutor.runOnBackground(maskTask);
        }

    }

    /**
     * Each task's cancel flag is checked only at its checkpoints, so a running task may finish its
     * work but then recycles its bitmaps or stops posting.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (decodeTask != null) {
            decodeTask.cancel();
            decodeTask = null;
        }
        if (maskTask != null) {
            maskTask.cancel();
            maskTask = null;
        }
        if (showMaskRunnable != null) {
            TaskExecutor.getMainHandler().removeCallbacks(showMaskRunnable);
        }
        if (showImageRunnable != null) {
            TaskExecutor.getMainHandler().removeCallbacks(showImageRunnable);
        }
        // Only the two mask views are recycled here; the zoom view's bitmap is left as it is.
        recycleImageView(maskImageView);
        recycleImageView(maskBgImageView);
    }

    /**
     * An empty ColorDrawable replaces the bitmap before it is recycled, so the view never draws a
     * recycled bitmap.
     */
    private void recycleImageView(ImageView imageView) {
        if (imageView != null && imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            if (drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
                Bitmap bitmap = drawable.getBitmap();
                imageView.setImageDrawable(new ColorDrawable());
                bitmap.recycle();
            }
        }
    }

    /**
     * 计算显示缩放比，让图片适应屏幕大小，并调整各 ImageView 的尺寸
     */
    private void layoutImages() {
        // Keeps 45 dp for the top bar. On a 1080×2340 screen at density 3 this is 135 px, leaving
        // 2205 px of height.
        int topWidgetHeight = (int) (45f * getResources().getDisplayMetrics().density);
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = getResources().getDisplayMetrics().heightPixels - topWidgetHeight;
        int width = cropRect.imageWidth;
        int height = cropRect.imageHeight;
        float scaleX = maxWidth / (float) width;
        float scaleY = maxHeight / (float) height;
        // 保存显示缩放比，doCrop 中用于换算裁剪区域
        displayScale = Math.min(scaleX, scaleY);
        int imW = (int) (width * displayScale);
        int imH = (int) (height * displayScale);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) maskImageView.getLayoutParams();
        params.width = imW;
        params.height = imH;
        maskImageView.setLayoutParams(params);
        // maskBgImageView 与 maskImageView 保持相同尺寸叠加显示
        maskBgImageView.setLayoutParams(params);

        // The zoom view gets the same size as the mask views, so view coordinates line up across
        // all three.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) faceImageView.getLayoutParams();
        params1.width = imW;
        params1.height = imH;
        faceImageView.setLayoutParams(params1);
    }

    /**
     * Holds the activity weakly so a slow decode does not keep a destroyed screen alive. It
     * expects exactly two URIs.
     */
    private static class DecodeImagesTask implements Runnable {
        private WeakReference<VEMaskImageCropperActivity> activityRef;
        private Uri[] uris;
        private volatile boolean cancelled;

        public DecodeImagesTask(VEMaskImageCropperActivity activity, Uri... uris) {
            this.activityRef = new WeakReference<>(activity);
            this.uris = uris;
        }

        @Override
        public void run() {
            if (isCancelled()) return;
            Bitmap maskBitmap = null;
            Bitmap bgBitmap = null;
            // A null URI or path leaves that bitmap null, and decodeFile also returns null on
            // failure; applyBitmaps handles both cases.
            if (uris[0] != null && uris[0].getPath() != null) {
                maskBitmap = BitmapFactory.decodeFile(uris[0].getPath());
            }
            // 背景图 Uri 可能为 null，只有非 null 时才解码
            if (uris[1] != null && uris[1].getPath() != null) {
                bgBitmap = BitmapFactory.decodeFile(uris[1].getPath());
            }
            // A cancel that arrives during decoding frees both bitmaps here instead of passing
            // them on.
            if (isCancelled()) {
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    maskBitmap.recycle();
                }
                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                    bgBitmap.recycle();
                }
                return;
            }
            VEMaskImageCropperActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed()) {
                activity.postShowMask(maskBitmap, bgBitmap);
            }
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Obtains a mask for the input image, from the segment cache or by running the segmentation
     * chosen by segmentMode, and posts it to showImage.
     */
    private static class MaskGenerateTask implements Runnable {
        private WeakReference<VEMaskImageCropperActivity> activityRef;
        private Uri uri;
        private volatile boolean cancelled;

        public MaskGenerateTask(VEMaskImageCropperActivity activity, Uri uri) {
            this.activityRef = new WeakReference<>(activity);
            this.uri = uri;
        }

        @Override
        public void run() {
            VEMaskImageCropperActivity activity = activityRef.get();
            if (activity == null || isCancelled()) {
                return;
            }

            // 优先使用缓存的蒙版，没有时再调用 Venus 生成
            IVeVenus venus = VideoEditorServices.getInstance().getVenus();
            // A cached mask skips both loading and segmentation, and it is not stored in
            // maskBitmap, so doCrop does not cache it a second time.
            Bitmap mask = SegmentCacheUtils.loadSegmentImage(uri, activity.segmentMode);
            if (mask == null) {
                // Loads the input with bounds of 1.4 times the screen size, so a 1080×2340 screen
                // allows 1512×3276.
                Bitmap image = GestureZoomImageView.loadBitmap(activity, uri, (int) (DensityUtils.getScreenWidth() * 1.4f), (int) (DensityUtils.getScreenHeight() * 1.4f));
                if (image == null) {
                    final VEMaskImageCropperActivity failed = activity;
                    TaskExecutor.runOnUiThread(() -> {
                        failed.dismissProgress();
                        VideoEditorServices.getInstance().getToast().error(R.string.video_editor_image_error_cancel_crop);
                        failed.finish();
                    });
                    return;
                }
                // Mode 1 runs removeBackground, mode 3 runs fetchCatDogMask, and any other nonzero
                // mode runs fetchHead.
                if (activity.segmentMode == 1) { //通用分割
                    mask = venus.removeBackground(image);
                } else if (activity.segmentMode == 3){ //猫狗分割
                    mask = venus.fetchCatDogMask(image, true);
                } else { //头像分割
                    mask = venus.fetchHead(image);
                }
                activity.maskBitmap = mask;
            }

            // The activity is read again because segmentation can take long enough for it to be
            // destroyed or cancelled.
            activity = activityRef.get();
            if (activity == null || isCancelled() || activity.isDestroyed()) {
                // 清理资源
                if (mask != null && !mask.isRecycled()) {
                    mask.recycle();
                    if (activity != null) {
                        activity.dismissProgress();
                    }
                }
                return;
            }
            activity.postShowImage(mask);
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * 裁剪区域及图片尺寸
     */
    private static class CropRect {
        /**
         * Crop bounds in the image's pixel coordinates; they are taken from the launch intent and
         * never changed on this screen.
         */
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        /**
         * Zero until applyBitmaps fills them from the decoded mask or background.
         */
        int imageWidth = 0;
        int imageHeight = 0;

        void set(Rect rect) {
            left = rect.left;
            top = rect.top;
            right = rect.right;
            bottom = rect.bottom;
        }

        /**
         * 返回原始裁剪矩形（其宽高用作输出 Bitmap 尺寸）
         */
        Rect toRect() {
            return new Rect(left, top, right, bottom);
        }

        /**
         * 按 scale 缩放裁剪矩形（用于从 GestureZoomImageView 裁剪）
         */
        Rect scaled(float scale) {
            // Each edge is cast to int separately, so 101 × 0.5 = 50.5 becomes 50, and a rect can
            // shrink by one pixel.
            return new Rect((int) (left * scale), (int) (top * scale), (int) (right * scale), (int) (bottom * scale));
        }
    }
}
