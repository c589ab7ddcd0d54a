/*
 * Preview pane that loads one image into a zoomable PhotoDraweeView through Fresco, with a
 * progress bar in the same layout. setImgPath turns the path into a network or file Uri and hands
 * it to loadImage, which builds a request downscaled to half the screen and reuses the view's
 * previous controller. The controller listener hides the progress bar when the load ends either
 * way, shows an error toast on failure, and on success passes the decoded width and height to the
 * photo view.
 */
package com.ixvera.ailove.me.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import bi.photo.draweeview.OnPhotoTapListener;
import bi.photo.draweeview.PhotoDraweeView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;

public class PhotoDraweeViewPreviewLayout extends RelativeLayout {

    private ProgressBar loadingBar;
    private PhotoDraweeView photoView;

    public PhotoDraweeViewPreviewLayout(Context context) {
        this(context, null);
    }

    public PhotoDraweeViewPreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoDraweeViewPreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.material_localedited_preview_layout, this);

        photoView = findViewById(R.id.photo_img_view);
        loadingBar = findViewById(R.id.loading_pb);
    }

    /**
     * Load the image at the given local path or http URL.
     * The image is decoded at half the screen size.
     *
     * @param path local file path or http URL
     */
    public void setImgPath(String path) {
        Uri uri = null;
        // Only the "http:" and "https:" prefixes are sent as network URIs. Every other string
        // becomes a file URI, and a null path throws.
        if (path.startsWith("http:") || path.startsWith("https:")) {
            uri = Uri.parse(path);
        } else {
            uri = Uri.fromFile(new File(path));
        }

        loadImage(uri, photoView);
    }

    private void loadImage(Uri uri, final PhotoDraweeView draweeView) {
        // Auto-rotate lets Fresco apply the image's orientation metadata, so sideways photos
        // display upright.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(true);
        int screenWidth = ScreenUtils.getScreenWidth(AppContextUtils.getApplication());
        int screenHeight = ScreenUtils.getScreenHeight();
        // For a 1080 x 1920 screen this gives a target of 540 x 960, which Fresco uses to
        // downsample the decode and save memory.
        builder.setResizeOptions(new ResizeOptions((int) (screenWidth * 0.5), (int) (screenHeight * 0.5)));
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setOldController(draweeView.getController());

        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                setLoading(false);
                ToastHelper.showError("图片加载失败");
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                setLoading(false);

                if (imageInfo == null) {
                    return;
                }

                // Hands the decoded size to the zoom view so its scaling matches the image; a null
                // imageInfo skips this, hence the early return above.
                draweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }

        });

        // Animated images start playing as soon as they are set, without a separate start call.
        controllerBuilder.setAutoPlayAnimations(true);
        draweeView.setController(controllerBuilder.build());
    }

    public void setOnTapListener(OnPhotoTapListener l) {
        photoView.setOnPhotoTapListener(l);
    }

    //显示或隐藏loading进度条
    private void setLoadingVisibility(boolean show) {
        loadingBar.setVisibility(show ? VISIBLE : GONE);
    }

    //设置加载状态
    private void setLoading(boolean isLoading) {
        setLoadingVisibility(isLoading);
    }
}
