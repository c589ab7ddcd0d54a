/*
 * Shows an image through Fresco and sizes itself from the image's width-to-height ratio, using a
 * 30 pixel height when the parent leaves the height unspecified. Both setImageURI overloads route
 * to setDraweeController. It builds an auto-rotating request capped at screen size, plus a
 * controller whose listener sets the aspect ratio once the final image is known. onMeasure
 * supplies the fixed height that the ratio works from.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.ScreenUtils;

import javax.annotation.Nullable;

/**
 * Fresco-SimpleDraweeView, 按图片宽高比自适应，高度未指定时固定为30
 */
public class FixHeightSimpleDraweeView extends SimpleDraweeView {

    public FixHeightSimpleDraweeView(Context context) {
        super(context);
    }

    public FixHeightSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixHeightSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private int lastWidth = 0;
    private int lastHeight = 0;
    private int padding = 0;
    private int fixedHeight = 0;


    /**
     * Gives Fresco the screen's width and height as a resize target, so that a larger source can
     * be decoded at a reduced size instead of at full resolution.
     */
    private ResizeOptions buildResizeOptions() {
        int width = ScreenUtils.getScreenWidth(AppContextUtils.getApplication());
        int height = ScreenUtils.getScreenHeight(AppContextUtils.getApplication());
        return new ResizeOptions(width, height);

    }

    private void setDraweeController(Uri uri) {
        // Auto-rotation applies the image's orientation metadata before display, so a rotated
        // photo reports its width and height as shown, and the aspect ratio set later matches what
        // appears.
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setAutoRotateEnabled(true)
                .setResizeOptions(buildResizeOptions());

        //构建 DraweeController
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequestBuilder.build())
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        // A null imageInfo leaves the previous aspect ratio in place.
                        if (imageInfo == null) {
                            return;
                        }
                        // The ratio is width over height, so a 600 by 300 image gives 2.0.
                        setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                    }

                    // A failed load only runs the base listener's handling, and the aspect ratio
                    // keeps its previous value.
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);

                    }
                })
                .setAutoPlayAnimations(true)
                .build();

        // The previous controller was passed in as the old controller, so Fresco can reuse it when
        // the image changes.
        setController(controller);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);// 得到高度的模式
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);// 得到高度的值
        // Only an UNSPECIFIED height is replaced, while EXACTLY and AT_MOST specs pass through
        // unchanged. The 30 is a raw pixel size, not dp.
        if(heightMode == MeasureSpec.UNSPECIFIED){
            heightSize= 30;
            heightMode= MeasureSpec.EXACTLY;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize,heightMode));
    }

    @Override
    public void setImageURI(@Nullable String uriString) {
        // A null string clears the image through the superclass instead of building a request.
        if (uriString == null) {
            super.setImageURI((Uri) null);
            return;
        }
        Uri uri = Uri.parse(uriString);
        setDraweeController(uri);
    }

    @Override
    public void setImageURI(Uri uri) {
        setDraweeController(uri);
    }
}
