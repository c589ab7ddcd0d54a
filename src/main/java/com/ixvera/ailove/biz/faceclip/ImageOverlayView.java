/*
 * Draws a preview bitmap inside uCrop's crop frame, inset by a padding, with an optional dimmed
 * fill outside the frame. During construction it registers itself as the parent's crop-rect
 * listener, keeps the padded rectangle in cropRect and forwards it to any listener set from
 * outside. setImageUri decodes the image in the background, with a size bound taken from the
 * rectangle's shorter side. If the rectangle is still empty when the posted load runs, loading
 * waits for the next crop-rect update.
 */
package com.ixvera.ailove.biz.faceclip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvera.ailove.R;
import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.view.OverlayView;

public class ImageOverlayView extends OverlayView implements OverlayViewChangeListener {

    /**
     * Inset applied to each side of the reported crop rectangle; init sets it to 10.
     */
    private float paddingInCropRect;
    private Paint paint;
    private Bitmap cropBitmap;
    /**
     * Holds the padded rectangle, which is returned by getCropViewRect and used as the draw target
     * for the bitmap.
     */
    private final RectF cropRect = new RectF();
    private Uri mImageUri;

    private boolean mShowCircleDimmedLayer;

    private int mCircleDimmedColor;

    private OverlayViewChangeListener mOverlayViewChangeListener;

    public ImageOverlayView(Context context) {
        this(context, null);
    }

    public ImageOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOverlay();
    }

    /**
     * For example, a 600x400 crop rectangle gives 400, so decoding is bounded to 400x400; an
     * unlaid, empty rectangle gives 0.
     */
    private int computeMaxBitmapSize() {
        RectF cropViewRect = getCropViewRect();
        return (int) Math.min(cropViewRect.width(), cropViewRect.height());
    }

    /**
     * On success the bitmap goes to setCropBitmap; on failure it is only logged and the previous
     * bitmap stays.
     */
    private void loadBitmapFromUri(int maxSize, Uri imageUri) {
        com.yalantis.ucrop.util.BitmapLoadUtils.decodeBitmapInBackground(getContext(), imageUri, null, maxSize, maxSize, new BitmapLoadCallback() {

            @Override
            public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull com.yalantis.ucrop.model.ExifInfo exifInfo, @NonNull String imageInputPath, @Nullable String imageOutputPath) {
                Log.d("ImageOverlayView", "onBitmapLoaded");
                setCropBitmap(bitmap);
            }

            @Override
            public void onFailure(@NonNull Exception bitmapWorkerException) {
                Log.e("ImageOverlayView", "onFailure: setImageUri", bitmapWorkerException);
            }
        });
    }

    @Override
    protected void processStyledAttributes(@NonNull TypedArray a) {
        super.processStyledAttributes(a);
    }

    private void initOverlay() {
        // Goes through super because this class's override only stores an outside listener and
        // would not register this view with the parent.
        super.setOverlayViewChangeListener(this);

        mCircleDimmedColor = getContext().getResources().getColor(R.color.ucrop_color_default_dimmed);
    }

    @Override
    protected void drawDimmedLayer(@NonNull Canvas canvas) {
        canvas.save();
        // DIFFERENCE restricts the fill to the area outside the crop rectangle, leaving the
        // preview undimmed.
        canvas.clipRect(getCropViewRect(), Region.Op.DIFFERENCE);
        canvas.drawColor(mCircleDimmedColor);
        canvas.restore();
    }

    @Override
    protected void init() {
        super.init();
        paddingInCropRect = 10;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Draws the preview bitmap partly transparent.
        paint.setAlpha(150);
        // Keeps the crop frame square.
        setTargetAspectRatio(1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the dimmed layer and the preview bitmap are drawn here, and the dimmed layer only
        // after setDrawDimmedLayer(true).
        if (mShowCircleDimmedLayer) {
            drawDimmedLayer(canvas);
        }
        drawCropBitmap(canvas);
    }

    @Override
    @NonNull
    public RectF getCropViewRect() {
        return cropRect;
    }

    protected void drawCropBitmap(@NonNull Canvas canvas) {
        if (cropBitmap != null) {
            // A null source rect scales the whole bitmap into cropRect, stretching it if the
            // aspect ratios differ.
            canvas.drawBitmap(cropBitmap, null, cropRect, paint);
        }
    }

    /**
     * @param drawDimmedLayer - set it to {@code true} if you need to draw the dimmed area
     */
    public void setDrawDimmedLayer(boolean drawDimmedLayer) {
        this.mShowCircleDimmedLayer = drawDimmedLayer;
    }

    @Override
    public void setDimmedColor(int dimmedColor) {
        this.mCircleDimmedColor = dimmedColor;
    }

    @Override
    public void setOverlayViewChangeListener(OverlayViewChangeListener overlayViewChangeListener) {
        this.mOverlayViewChangeListener = overlayViewChangeListener;
    }

    public void setCropBitmap(final Bitmap bitmap) {
        cropBitmap = bitmap;
        // postInvalidate can be called from any thread, including the decode callback.
        postInvalidate();
    }

    public void setImageUri(final Uri imageUri) {
        mImageUri = imageUri;
        // Posting defers the size check until queued UI work, such as layout, has run.
        post(new Runnable() {
            @Override
            public void run() {
                int maxBitmapSize = computeMaxBitmapSize();
                Log.w("ImageOverlayView", "maxBitmapSize is:" + maxBitmapSize);
                if (maxBitmapSize > 0) {
                    loadBitmapFromUri(maxBitmapSize, imageUri);
                } else {
                    // onCropRectUpdated picks this up and starts the load once the rectangle has a
                    // size.
                    mPendingImageLoad = true;
                }
            }
        });
    }

    /**
     * Set padding in crop view when the cropView is contains a crop image
     *
     * @param padding dimension of padding
     */
    public void setPaddingInCropRect(float padding) {
        // cropRect is only re-inset in onCropRectUpdated, so a new padding shows after the next
        // crop-rect update.
        this.paddingInCropRect = padding;
        postInvalidate();
    }

    // ------------------------------------------------------
    // OverlayViewChangeListener
    // ------------------------------------------------------
    private boolean mPendingImageLoad;

    @Override
    public void onCropRectUpdated(RectF cropRect) {
        this.cropRect.set(cropRect);
        // inset shrinks both sides: (0,0,500,500) with padding 10 becomes (10,10,490,490).
        this.cropRect.inset(paddingInCropRect, paddingInCropRect);

        if (mPendingImageLoad) {
            // Cleared before loading so a deferred load starts at most once per setImageUri.
            mPendingImageLoad = false;
            int maxSize = computeMaxBitmapSize();
            if (maxSize > 0) {
                loadBitmapFromUri(maxSize, mImageUri);
            }
        }

        if (mOverlayViewChangeListener != null) {
            // Outside listeners receive the padded rectangle, not the one the parent reported.
            mOverlayViewChangeListener.onCropRectUpdated(this.cropRect);
        }

    }

}
