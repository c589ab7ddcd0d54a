/*
 * A video trimming strip: a row of snapshot tiles, a progress thumb that marks a playback
 * position, and a clip selector whose right edge marks the clip end. The area right of the
 * selector is dimmed. Positions are kept in duration units and turned into pixels over the track
 * width, which is the view width minus selectorTouchWidth. A touch on the plain strip seeks and
 * reports through OnPtsChangedListener. Dragging the selector's right handle resizes the selector,
 * moves progress to its edge and also fires OnClipListener. setProgressInternal must supply a
 * nonzero duration before any of these mappings give useful values.
 */
package com.vi.minivideo.main.camera.record.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vi.basesdk.image.ImageLoader2;
import com.vi.minivideo.main.R;
import com.vi.minivideo.utils.IndexUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 视频剪辑时seekbar
 */

public class ClipVideoSeekbar extends FrameLayout {

    private OnPtsChangedListener ptsChangedListener;
    private OnClipListener clipListener;

    private int thumbWidthPressed = getResources().getDimensionPixelOffset(R.dimen.clip_thumb_width_pressed);
    private int thumbWidthNormal = getResources().getDimensionPixelOffset(R.dimen.clip_thumb_width_normal);
    /**
     * This handle width is subtracted from the view width in every pixel and progress conversion.
     * It is also the smallest width the selector may take.
     */
    private int selectorTouchWidth = getResources().getDimensionPixelOffset(R.dimen.clip_selector_touch_width);
    private int selectorBorderWidth = getResources().getDimensionPixelOffset(R.dimen.clip_selector_border_width);
    private int snapshotHeight = getResources().getDimensionPixelOffset(R.dimen.clip_snapshot_height);

    private View thumbView;
    private View selectorView;
    /**
     * clipPosition is read only by updateClipFromProgress. progress stays within [0, duration]
     * because setProgressInternal clamps it.
     */
    private long clipPosition = 0L;
    private long progress = 0L;
    private long duration = 0L;

    private List<File> snapshots = new ArrayList<>();
    private List<SnapshotThumb> thumbs = new ArrayList<>();



    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dim overlay runs from the selector's right edge to the end of the tiles. Its left and
     * right start equal, so the overlay is empty until setClipInternal moves its left edge.
     */
    private Rect clipRect = new Rect();


    public ClipVideoSeekbar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ClipVideoSeekbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClipVideoSeekbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tiles are rebuilt only for a real, nonzero size change, which avoids reloading bitmaps
        // on repeated layouts with the same size.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            buildSnapshots(w, h);
        }
    }

    private void initView(Context context) {
        FrameLayout.inflate(context, R.layout.layout_clip_seekbar, this);
        thumbView = findViewById(R.id.thumb_progress);
        selectorView = findViewById(R.id.clip_selector);
        setThumbStateInternal(false);
        setOnTouchListener(this::onSeekbarTouch);
        selectorView.setOnTouchListener(this::onSelectorTouch);

        // Both calls are posted so they run after the first layout, when getWidth() and the
        // selector's hit rect hold real values.
        postExpandTouchArea();

        post(this::updateClipFromProgress);
    }

    private int getMaxProgressX() {
        return getWidth() - selectorTouchWidth;
    }

    private void postExpandTouchArea() {
        post(this::expandTouchArea);
    }

    private boolean onSeekbarTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // x is the raw screen x minus this view's left offset inside its parent.
        float x = event.getRawX() - getLeft();
        MLog.debug("oysc", "view.setOnTouchListener():" + x + ", " + (x < (selectorView.getWidth() - selectorTouchWidth * 2)) + ", "  + action);
        if (action == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN is taken only left of the selector's handle zone; otherwise false lets
            // the selector, reached through the touch delegate, handle it. Example: with duration
            // 10000, width 1000 and selectorTouchWidth 40, the track is 960, so x=480 seeks to
            // 5000.
            if (x < (selectorView.getWidth() - selectorTouchWidth * 2)) {
                setProgressAndCallback((long) ((duration * x) / getMaxProgressX()));
                setThumbStateInternal(true);
                return true;
            }
            return false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            setProgressAndCallback((long) ((duration * x) / getMaxProgressX()));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setThumbStateInternal(false);
        }
        return super.onTouchEvent(event);
    }

    private boolean onSelectorTouch(View view, MotionEvent event) {
        int action = event.getAction();
        float x = event.getRawX() - getLeft();
        MLog.debug("oysc", "selector.setOnTouchListener():" + x + ", " + (x >= (selectorView.getWidth() - selectorTouchWidth * 2)) + ", "  + action);
        if (action == MotionEvent.ACTION_DOWN) {
            // The handle zone is the selector's last two touch widths. With a selector width of
            // 760 and selectorTouchWidth 40, a press at x ≥ 680 starts a drag.
            if (x >= (selectorView.getWidth() - selectorTouchWidth * 2)) {
                setSelectStateInternal(x);
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            setSelectStateInternal(x);
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setSelectStateInternal(x);
            // The selector's bounds have changed, so the enlarged touch area is built again from
            // the new hit rect.
            postExpandTouchArea();
            return true;
        }
        return false;
    }

    private void updateClipFromProgress() {
        if (duration <= 0L) {
            MLog.error("ClipVideoSeekbar", "must setProgress(int, int) first.");
            return;
        }
        // Example: duration 10000, clipPosition 2500 and a 960 track give 7500*960/10000 + 40 =
        // 760. With clipPosition 0 the selector spans the full width.
        float clip = ((duration - clipPosition) * 1.0f * getMaxProgressX()) / duration + selectorTouchWidth;
        setClipInternal(clip);
    }

    private void expandTouchArea() {
        Rect bounds = new Rect();
        selectorView.getHitRect(bounds);
        // Widening the delegate rect by one touch width past the selector's right edge, capped at
        // this view's width, lets a finger slightly outside the selector still grab the handle.
        bounds.right = bounds.right + selectorTouchWidth;
        bounds.right = Math.min(getWidth(), bounds.right);
        setTouchDelegate(new TouchDelegate(bounds, selectorView));
    }

    /**
     * The view shrinks to the width the tiles actually cover. The selector is then reset to that
     * full width, since setClipInternal caps it there.
     */
    private void applySize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);

        setClipInternal(width);
    }

    private void buildSnapshots(int width, int height) {
        int totalRenderWidth = width - selectorTouchWidth;
        if (totalRenderWidth <= 0) {
            return;
        }
        if (height <= 0) {
            return;
        }
        if (snapshots.isEmpty()) {
            return;
        }

        thumbs.clear();

        final int thumbHeight = snapshotHeight;
        // Tiles have a 9:16 portrait shape and are centred vertically. Example: snapshotHeight 160
        // gives thumbWidth 90. A 960 render width needs 10 full tiles plus a partial one, so count
        // is 11.
        final int thumbWidth = (int) (thumbHeight * 9f /16);
        final int offsetY = (height - thumbHeight) >> 1;
        final int renderThumbHeight = offsetY + thumbHeight;
        int count = totalRenderWidth / thumbWidth;
        if (totalRenderWidth % thumbWidth > 0) {
            count++;
        }

        paint.setColor(Color.parseColor("#99000000"));

        clipRect.top = offsetY;
        clipRect.bottom = renderThumbHeight;
        clipRect.right = totalRenderWidth;
        clipRect.left = totalRenderWidth;

        // Tiles start after the selector border. The last tile is cut off at totalRenderWidth.
        int prevRenderXEdge = selectorBorderWidth;
        int renderThumbRightEdge = 0;
        int imageIndex = 0;
        // The loop runs at least once, since snapshots is non-empty here. It stops when the row is
        // full or after one tile for each snapshot file, whichever comes first.
        do {
            renderThumbRightEdge = Math.min(prevRenderXEdge + thumbWidth, totalRenderWidth);
            SnapshotThumb thumb = new SnapshotThumb(this,
                    prevRenderXEdge,
                    offsetY,
                    renderThumbRightEdge,
                    renderThumbHeight,
                    getSnapshotPath(imageIndex, count)
            );
            thumb.setSize(thumbWidth, thumbHeight);
            thumb.load();
            thumbs.add(thumb);
            prevRenderXEdge = renderThumbRightEdge;
            imageIndex++;
        } while (totalRenderWidth > renderThumbRightEdge && imageIndex < snapshots.size());
        // If the files ran out before the row was full, the view is shrunk so its right edge sits
        // one touch width past the last tile.
        if (totalRenderWidth > renderThumbRightEdge) {
            applySize(renderThumbRightEdge + selectorTouchWidth, height);
        }

        postInvalidate();
    }

    public void setSnapshots(File[] snapshots) {
        if (snapshots != null && snapshots.length >= 0) {
            this.snapshots.clear();
            this.snapshots.addAll(Arrays.asList(snapshots));

            // Before the first measure both sizes are 0, so buildSnapshots returns early and
            // onSizeChanged builds the tiles later.
            buildSnapshots(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    private String getSnapshotPath(int imageIndex, int total) {
        // The tile index and tile count are mapped to a position in the file list by
        // IndexUtils.index.
        int index = IndexUtils.index(imageIndex, total, snapshots.size());
        return snapshots.get(index).getAbsolutePath();
    }

    private void updateThumbPosition() {
        final float progressPercent = duration > 0 ? (progress * 1.0f / duration) : 0f;
        final int totalWidth = getMaxProgressX();
        final int progressWidth = Math.max(0, Math.round(progressPercent * totalWidth));
        int thumbEdgeX = totalWidth - thumbView.getLayoutParams().width;
        // The thumb's left edge stays within selector width minus touch width minus thumb width,
        // so it never overlaps the handle. Example: progress 5000 of 10000 on a 960 track gives
        // 480. A 760 selector, 40 touch width and 8 px thumb cap x at 712, so x stays 480.
        thumbEdgeX = Math.min(progressWidth, selectorView.getLayoutParams().width > 0 ?
                Math.max(0, selectorView.getLayoutParams().width - selectorTouchWidth - thumbView.getLayoutParams().width) :
                thumbEdgeX);
        thumbView.setX(thumbEdgeX);
    }

    private void setClipInternal(float clip) {
        // The clip width is kept between one touch width and the view's layout width, or its
        // actual width when the layout width is not a positive size.
        clip = Math.max(selectorTouchWidth, clip);
        if (getLayoutParams().width > 0) {
            clip = Math.min(clip, getLayoutParams().width);
        } else {
            clip = Math.min(clip, getWidth());
        }

        FrameLayout.LayoutParams params = (LayoutParams) selectorView.getLayoutParams();
        params.width = (int) clip;
        selectorView.setLayoutParams(params);

        // The overlay's left edge follows the selector's new width, so the dim area starts where
        // the selector ends.
        clipRect.left = params.width;
    }

    public void setClipPosition(long clipPosition) {
        // The new value only takes effect when updateClipFromProgress runs, and that is posted
        // just once, from initView.
        this.clipPosition = clipPosition;
    }

    private void setThumbStateInternal(boolean isPressed) {
        FrameLayout.LayoutParams params = (LayoutParams) thumbView.getLayoutParams();
        params.width = isPressed ? thumbWidthPressed : thumbWidthNormal;
        thumbView.setLayoutParams(params);

        updateThumbPosition();
    }

    private void setProgressAndCallback(long progress) {
        setProgress(progress);
        if (ptsChangedListener != null) {
            ptsChangedListener.onChanged(this.progress);
        }
    }

    public void setProgressInternal(long progress, long duration) {
        // The clamp uses the duration passed in, not the stored one. The thumb is not moved here,
        // unlike setProgress.
        this.progress = Math.min(Math.max(0, progress), duration);
        this.duration = duration;
    }

    public void setProgress(long progress) {
        setProgressInternal(progress, duration);
        updateThumbPosition();
    }

    private void setSelectStateInternal(float clip) {
        MLog.debug("ClipVideoSeekbar", "setSelectStateInternal():" + clip);
        setClipInternal(clip);
        // This is the inverse of updateClipFromProgress. A clip of 760 on a 960 track with
        // duration 10000 gives (760-40)*10000/960 = 7500. The raw clip value is used, and
        // setProgressInternal clamps the result.
        setProgressAndCallback((long) (duration * (clip - selectorTouchWidth) / getMaxProgressX()));
        if (clipListener != null) {
            // The clip listener gets the clamped progress that was stored, which may differ from
            // the value computed above.
            clipListener.onClip(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (SnapshotThumb imageView : thumbs) {
            imageView.draw(canvas);
        }
        // Tiles are drawn first, and the translucent black overlay is laid over them only when it
        // has a positive width.
        if (clipRect.width() > 0) {
            canvas.drawRect(clipRect, paint);
        }
    }

    public static final class SnapshotThumb {
        private final String path;
        private final View view;
        private final Paint paint;
        private final Rect destRect;
        private final Rect srcRect;
        private Bitmap bitmap;
        int thumbHeight;
        int thumbWidth;
        boolean loading = false;

        public SnapshotThumb(View view, int x, int y, int edge, int bottom, String path) {
            this.view = view;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.destRect = new Rect(x, y, edge, bottom);
            // The source rect takes the bitmap's top-left area at the tile's size, so a narrower
            // last tile shows a cropped part of its image.
            this.srcRect = new Rect(0, 0, destRect.width(), destRect.height());
            this.path = path;
        }

        public void setSize(int thumbWidth, int thumbHeight) {
            this.thumbWidth = thumbWidth;
            this.thumbHeight = thumbHeight;
        }

        public void draw(Canvas canvas) {
            if (canvas == null) {
                return;
            }

            // A missing or recycled bitmap starts a reload instead of drawing. The tile then stays
            // blank until the load finishes and invalidates the view.
            if (bitmap == null || bitmap.isRecycled()) {
                load();
            } else {
                canvas.drawBitmap(bitmap, srcRect, destRect, paint);
            }
        }

        public void load() {
            // The loading flag stops repeated onDraw passes from starting parallel requests for
            // the same tile.
            synchronized (this) {
                if (loading) {
                    return;
                }
                loading = true;
            }
            ImageLoader2.loadBitmapTarget(view.getContext(),
                    path, thumbWidth, thumbHeight, new BitmapRequestListener() {
                        @Override
                        protected boolean onImageResult(Bitmap bitmap) {
                            onBitmapLoaded(bitmap);
                            return false;
                        }
                    });
        }

        private void onBitmapLoaded(Bitmap bitmap) {
            this.bitmap = bitmap;
            // The flag is cleared before the redraw, so a bitmap that is recycled later can be
            // loaded again from draw().
            synchronized (this) {
                loading = false;
            }
            view.postInvalidate();
        }
    }

    public void setOnClipListener(OnClipListener clipListener) {
        this.clipListener = clipListener;
    }

    public void setOnPtsChangedListener(OnPtsChangedListener ptsChangedListener) {
        this.ptsChangedListener = ptsChangedListener;
    }

    public interface OnPtsChangedListener {
        void onChanged(long pts);
    }

    public interface OnClipListener {
        void onClip(long pts);
    }
}
