/*
 * Crops a region out of a zoomable source image, using a mask image loaded with Fresco as the
 * frame of reference, and returns the crop as a PNG file. start packs the source and mask URIs,
 * the crop rectangle and the output path into the launch Intent. initData reads them back, shows
 * the source in the zoom view and starts loading the mask. Once the mask has loaded, its pixel
 * size and the screen size fix a display scale, and both views are resized to match. Confirming
 * maps the crop rectangle through that scale, captures that area of the zoom view, writes it to
 * the output path and finishes with the path in the result Intent.
 */
package com.ixvera.ailove.tool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil2;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.BiZoomImageView;
import com.ixvera.ailove.view.ToastHelper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 素材图片裁剪
 */

public class MaterialImageCropActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView maskView;
    private BiZoomImageView faceView;

    /**
     * Crop rectangle in mask-image pixels, plus the mask's pixel size once the mask has loaded.
     */
    private CropRegion cropRect = new CropRegion();
    private Uri inputUri;
    private Uri maskUri;
    private String outputPath;
    /**
     * Display pixels per mask pixel. It stays 1.0 until the mask has loaded and adjustViewSize
     * runs, so confirming earlier uses the crop rectangle unscaled.
     */
    private float scale = 1.0f;

    /**
     * The caller gets the output path back under the same key it passed in, with RESULT_OK only
     * when the PNG was written.
     */
    public static void start(Activity context, int requestCode, Uri input, Uri mask, Rect rect, String output) {
        Intent intent = new Intent(context, MaterialImageCropActivity.class);
        intent.putExtra("ext_key_input_uri", input);
        intent.putExtra("ext_key_mask_uri", mask);
        intent.putExtra("ext_key_crop_rect", rect);
        intent.putExtra("ext_key_output_path", output);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initData() {
        // Relies on faceView and maskView already being bound by initLayout. Any missing extra
        // ends the activity before a view is touched.
        Rect cropRect = getIntent().getParcelableExtra("ext_key_crop_rect");
        inputUri = getIntent().getParcelableExtra("ext_key_input_uri");
        maskUri = getIntent().getParcelableExtra("ext_key_mask_uri");
        outputPath = getIntent().getStringExtra("ext_key_output_path");
        if (inputUri == null || maskUri == null || outputPath == null || cropRect == null) {
            ToastHelper.showError("图片无效，取消裁剪~");
            finish();
            return;
        }
        this.cropRect.setRect(cropRect);
        faceView.setImageURI(inputUri);
        faceView.refitImage();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(maskUri)
                .setControllerListener(createControllerListener())
                .setAutoPlayAnimations(true)
                .build();
        maskView.setController(controller);
        // The spinner stays up until the mask controller reports its final image, whether the load
        // succeeded or failed.
        showLoading();
    }

    @Override
    public void initListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_h_mirror).setOnClickListener(this);
        // Dims the mask while a finger is down so the source image under it shows through while it
        // is positioned. Returning false leaves the event unconsumed, so the zoom view still
        // receives it.
        faceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    maskView.setAlpha(0.7f);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    maskView.setAlpha(1.0f);
                }
                return false;
            }
        });
        super.initListeners();
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_crop_activity);
        maskView = findViewById(R.id.mask_image_view);
        faceView = findViewById(R.id.my_face_image_view);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.tv_ok: {
                // 换算到显示尺寸下的裁剪区域
                Rect realRect = cropRect.scaledRect(scale);
                // The unscaled rectangle sets the output bitmap size, so the saved file matches
                // the mask's pixel grid whatever the display scale. Example: at scale 1.5, crop
                // (100, 200, 500, 600) captures the display area (150, 300, 750, 900) into a 400
                // by 400 bitmap.
                Rect cropRect = this.cropRect.toRect();
                if (cropRect.width() <= 0 || cropRect.height() <= 0
                        || realRect.width() <= 0 || realRect.height() <= 0) {
                    ToastHelper.showError("裁剪尺寸不正确，请试试其它的吧~");
                    return;
                }
                Bitmap bitmap = faceView.captureRegion(realRect, cropRect.width(), cropRect.height());
                Intent intent = new Intent();
                intent.putExtra("ext_key_output_path", outputPath);
                // A failed save still finishes the activity, but with RESULT_CANCELED.
                setResult(saveBitmap(bitmap, outputPath) ? RESULT_OK : RESULT_CANCELED, intent);
                finish();
                break;
            }
            case R.id.tv_cancel: {
                showDiscardDialog();
                break;
            }
            case R.id.tv_h_mirror: {
                // postScale(-1, 1) mirrors about x = 0, which pushes the image to negative x. The
                // translate by the view width brings it back, so a point at x = 100 in a 1080-wide
                // view ends at 980. Starting from the current matrix keeps any zoom and pan, and a
                // second tap at the same view width restores the original orientation.
                Matrix matrix = new Matrix();
                matrix.set(faceView.getImageMatrix());
                matrix.postScale(-1, 1);
                matrix.postTranslate(faceView.getWidth(), 0);
                faceView.setImageMatrix(matrix);
                break;
            }
        }
    }

    private void showDiscardDialog() {
        try {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(MaterialImageCropActivity.this);
            dialogBuilder.setMessageText("是否放弃编辑？");
            dialogBuilder.setCancelText2("否");
            dialogBuilder.setOkText2("是");
            dialogBuilder.setButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 1 closes the activity without calling setResult, so the caller gets
                    // RESULT_CANCELED. Any other button only closes the dialog.
                    if (which == 1) {
                        finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialogBuilder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            ToastHelper.showError("噢~无法保存裁剪图片~~");
        }
        return false;
    }

    private ControllerListener createControllerListener() {
        return new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                dismissLoading();
                // A null ImageInfo means the mask failed to load. The sizes then stay 0 and both
                // views keep their layout sizes.
                if (imageInfo == null) {
                    ToastHelper.showError("噢~素材加载失败~请重新试试~");
                    return;
                }
                cropRect.imageWidth = imageInfo.getWidth();
                cropRect.imageHeight = imageInfo.getHeight();
                adjustViewSize();
            }
        };
    }

    /**
     * Fits the mask inside the screen width and the screen height less 45dp, keeping its aspect
     * ratio. Example: a 1080 x 2340 screen with 45dp as 135px leaves 1080 x 2205. A 720 x 1280
     * mask gives min(1.5, 1.72) = 1.5, so the mask view becomes 1080 x 1920 and the zoom view 1080
     * x 1920.
     */
    private void adjustViewSize() {
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        h -= DensityUtil2.dp2px(this, 45);
        int iw = cropRect.imageWidth;
        int ih = cropRect.imageHeight;
        float scale = Math.min(w / (float) iw, h / (float) ih);
        this.scale = scale;
        FrameLayout.LayoutParams maskParams = (FrameLayout.LayoutParams) maskView.getLayoutParams();
        maskParams.width = (int) (iw * scale);
        maskParams.height = (int) (ih * scale);
        maskView.setLayoutParams(maskParams);

        FrameLayout.LayoutParams faceParams = (FrameLayout.LayoutParams) faceView.getLayoutParams();
        faceParams.width = w;
        faceParams.height = maskParams.height;
        faceView.setLayoutParams(faceParams);
    }

    /**
     * The edges are written from initData and the size from the mask listener; onClick reads both
     * through toRect and scaledRect.
     */
    private class CropRegion {
        int left = 0, top = 0, right = 0, bottom = 0;
        int imageWidth = 0, imageHeight = 0;

        void setRect(Rect rect) {
            left = rect.left;
            top = rect.top;
            right = rect.right;
            bottom = rect.bottom;
        }

        Rect toRect() {
            return new Rect(left, top, right, bottom);
        }

        /**
         * Each edge is scaled and truncated on its own, so a left edge of 101 at scale 1.5 becomes
         * 151.
         */
        Rect scaledRect(float scale) {
            return new Rect((int) (left * scale), (int) (top * scale), (int) (right * scale), (int) (bottom * scale));
        }
    }
}
