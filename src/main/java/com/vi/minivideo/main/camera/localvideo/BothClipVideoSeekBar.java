/*
 * Shows a horizontally scrollable strip of video snapshot thumbnails with a two-handled selector
 * on top, and turns touches into a clip range and playback position in frames. A touch that starts
 * near a handle drags that handle and recomputes clipStart/clipEnd from the selector's pixel
 * edges. Any other touch scrolls the strip through scrollOffset plus an uncommitted scrollDelta.
 * Pixel-to-frame conversion maps getScreenVideoUIWidth() pixels to clipVideoInfo.screenVideoLength
 * frames, and every change is reported through the three listener interfaces. A ClipVideoInfo must
 * be set before layout or touch handling runs, since most methods read it without a null check.
 */
package com.vi.minivideo.main.camera.localvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vi.basesdk.image.ImageLoader2;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;
import com.vi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.vi.minivideo.main.camera.record.clip.BitmapRequestListener;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BothClipVideoSeekBar extends FrameLayout {

    /**
     * Passed unchanged to CameraStatistics.reportClipAction when a gesture ends.
     */
    private int from;

    private int sidePadding = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 18);

    /**
     * Committed horizontal scroll of the snapshot strip in pixels; it is zero or negative, and a
     * more negative value shows later frames.
     */
    private int scrollOffset;

    private int handleWidth = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 13);

    private View thumbProgress;

    private View clipSelector;

    private int thumbHeight = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 60);

    private ClipVideoInfo clipVideoInfo;

    private OnSnapshotListener snapshotListener;

    private OnPtsChangedListener ptsChangedListener;

    private OnClipListener clipListener;

    /**
     * Scroll of the gesture in progress, added to scrollOffset for drawing and folded into it on
     * ACTION_UP or ACTION_CANCEL, then reset to 0.
     */
    private int scrollDelta;

    private float downRawX;

    private boolean leftHandleDown = false;

    private boolean rightHandleDown = false;

    private boolean dragging = false;

    /**
     * Snapshot files in strip order; index i supplies the image for snapshotViews item i.
     */
    private List<File> snapshotFiles = new ArrayList<>();

    private List<SnapshotItem> snapshotViews = new ArrayList<>();

    /**
     * Scales pts by length against the screen video width, e.g. pts 7500 of length 15000 over 894
     * px gives 447 px.
     */
    private int ptsToUiWidth(int pts, int length) {
        return (int) (pts * 1.0f / length * getScreenVideoUIWidth());
    }

    /**
     * Inverse of frameToUiWidth; the cast truncates toward zero, so -100 px at 894 px per 15000
     * frames gives -1677 frames, not -1678.
     */
    private int uiWidthToFrame(int uiWidth) {
        return (int) (uiWidth * 1.0 / getScreenVideoUIWidth() * clipVideoInfo.screenVideoLength);
    }

    private int frameToUiWidth(int frame) {
        return (int) (frame * 1.0f / clipVideoInfo.screenVideoLength * getScreenVideoUIWidth());
    }

    /**
     * How many screen widths the whole video spans, e.g. 60000 / 15000 = 4.0; it scales the
     * snapshot count in layoutSnapshots.
     */
    private float getRatio() {
        return clipVideoInfo.videoLength * 1f / clipVideoInfo.screenVideoLength;
    }

    /**
     * Width available to clip content: the selector width minus one handle on each side.
     */
    private int getScreenVideoUIWidth() {
        return getSelectorWidth() - handleWidth * 2;
    }

    private int getSelectorWidth() {
        return getMeasuredWidth() - sidePadding * 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void setClipVideoInfo(ClipVideoInfo clipVideoInfo) {
        this.clipVideoInfo = clipVideoInfo;
    }

    /**
     * Pixel length of the whole video strip, e.g. 60000 frames at 894 px per 15000 frames is 3576
     * px.
     */
    private int getSnapshotUIWidth() {

        return frameToUiWidth(clipVideoInfo.videoLength);
    }

    public BothClipVideoSeekBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BothClipVideoSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BothClipVideoSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * gap appears only in the log; listeners receive only the frame position.
     */
    public void callbackProgress(int progress, int gap) {
        MLog.debug("wallen", "callbackProgress progress = %s, scrollX = %s", progress, gap);
        if (ptsChangedListener != null) {
            ptsChangedListener.onChanged(progress);
        }
    }

    /**
     * Items are kept but blanked, so draw skips them until loadSnapshots assigns new files by
     * index.
     */
    public void clearSnapshots() {
        MLog.info("BothClipVideoSeekbar", "clearSnapShots");
        snapshotFiles.clear();
        for (SnapshotItem item : snapshotViews) {

            item.path = "";
            item.bitmap = null;
        }
    }

    /**
     * Turns the clip start into a negative strip scroll, clamped so the strip never scrolls past
     * its start or end. Example: videoLength 60000 and screenVideoLength 15000 give maxScroll
     * 45000, so a start of 50000 is treated as 45000. The result is stored both as scrollX and as
     * snapshotStep, which bindClipVideoInfo later reads as its scroll.
     */
    public void updateScrollFromClip(MultiClipVideoInfo clipVideoInfo) {

        long maxScroll = clipVideoInfo.getClipVideoInfo().videoLength - clipVideoInfo.getClipVideoInfo().screenVideoLength;

        long start = Math.min(Math.max(clipVideoInfo.getClipStart(), 0), maxScroll);
        int scroll = 0 - ptsToUiWidth((int) start, clipVideoInfo.getClipVideoInfo().screenVideoLength);
        clipVideoInfo.setScrollX(scroll);
        clipVideoInfo.getClipVideoInfo().snapshotStep = clipVideoInfo.getScrollX();
    }

    /**
     * Rebuilds all visible state from a ClipVideoInfo; it needs a measured width, or the selector
     * sizes come out wrong and layoutSnapshots does nothing.
     */
    public void bindClipVideoInfo(ClipVideoInfo clipVideoInfo) {
        this.clipVideoInfo = clipVideoInfo;

        FrameLayout.LayoutParams clipParams = (LayoutParams) clipSelector.getLayoutParams();

        // The selector spans the clip's pixel width plus one handle on each side, matching how
        // setSelectState subtracts handleWidth * 2.
        clipParams.width = frameToUiWidth(clipVideoInfo.clipEnd - clipVideoInfo.clipStart) + handleWidth * 2;

        // snapshotStep is the strip scroll, usually negative, so a clip scrolled partly off the
        // left edge is clamped to a margin of 0.
        clipParams.leftMargin = frameToUiWidth(clipVideoInfo.clipStart) + clipVideoInfo.snapshotStep;
        clipParams.leftMargin = Math.max(clipParams.leftMargin, 0);
        clipSelector.setLayoutParams(clipParams);

        LayoutParams thumbParams = (LayoutParams) thumbProgress.getLayoutParams();
        thumbParams.leftMargin = clipParams.leftMargin + handleWidth;
        thumbProgress.setLayoutParams(thumbParams);

        leftShade.right = sidePadding + clipParams.leftMargin;
        // rightShade.right is the view width from layoutSnapshots, so this moves its left edge to
        // the selector's right edge plus sidePadding.
        rightShade.left = rightShade.right - sidePadding - (getSelectorWidth() - (clipParams.width + clipParams.leftMargin));

        // Restores scrollOffset from snapshotStep inside the call, so the saved scroll is applied
        // before snapshots are laid out.
        callbackProgress(clipVideoInfo.clipStart, scrollOffset = clipVideoInfo.snapshotStep);

        updateClipRange(clipVideoInfo.clipStart, clipVideoInfo.clipEnd);

        clearSnapshots();
        layoutSnapshots(getMeasuredWidth(), getMeasuredHeight());
    }

    public void setSnapshotListener(OnSnapshotListener snapshotListener) {
        this.snapshotListener = snapshotListener;
    }

    public void setOnPtsChangedListener(OnPtsChangedListener listener) {
        ptsChangedListener = listener;
    }

    public void setOnClipListener(OnClipListener clipListener) {
        this.clipListener = clipListener;
    }

    /**
     * gap shifts both ends by the same amount, used to preview a scrolled range before
     * handleScroll commits it.
     */
    private void notifyClip(int gap) {
        if (clipListener != null) {
            clipListener.onClip(clipVideoInfo.clipStart + gap, clipVideoInfo.clipEnd + gap);
        }
    }

    /**
     * At minimum width the selector holds only its two handles and no clip pixels.
     */
    private boolean isSelectorAtMinWidth() {
        return ((LayoutParams) clipSelector.getLayoutParams()).width <= handleWidth * 2;
    }

    private void initView(Context context) {

        FrameLayout.inflate(context, R.layout.layout_both_clip_seekbar, this);

        thumbProgress = findViewById(R.id.thumb_progress);
        clipSelector = findViewById(R.id.clip_selector);

        // Runs before the view is measured, so layoutSnapshots returns early here and does not yet
        // touch the unset clipVideoInfo.
        layoutSnapshots(getMeasuredWidth(), getMeasuredHeight());

        // FrameLayout skips onDraw by default, and the snapshots and shades are drawn only there.
        setWillNotDraw(false);
    }

    /**
     * Moves one edge of the selector to x, keeping the selector at least two handles plus the
     * pixel width of snapshotIndex frames wide and inside 0..getSelectorWidth().
     */
    private void updateSelectorLayout(float x, boolean isRight) {
        LayoutParams selectorParams = (LayoutParams) clipSelector.getLayoutParams();
        LayoutParams thumbParams = (LayoutParams) thumbProgress.getLayoutParams();
        // A width of zero or less (e.g. a MATCH_PARENT or unset value) is treated as the full
        // selector width.
        int width = selectorParams.width <= 0 ? getSelectorWidth() : selectorParams.width;
        int left = selectorParams.leftMargin;
        int right = left + width;
        int min = handleWidth * 2;

        MLog.debug("wallen", "x = %s, left = %s, right = %s, clipRight = %s, getRight() = %s", x, left, right, isRight, getRight());

        if (isRight) {
            right = (int) Math.max(Math.min(x, getSelectorWidth()), left + min);
            // Applied after the first clamp, so the minimum clip width wins over the right bound
            // when both cannot hold.
            right = Math.max(left + min + frameToUiWidth(clipVideoInfo.snapshotIndex), right);
        } else {
            left = (int) Math.max(Math.min(x, right - min), 0);
            left = Math.min(left, right - min - frameToUiWidth(clipVideoInfo.snapshotIndex));
        }
        selectorParams.leftMargin = left;
        selectorParams.width = right - left;

        clipSelector.setLayoutParams(selectorParams);

        leftShade.right = left + sidePadding;
        rightShade.left = right + sidePadding;

        // The thumb sticks to the inner edge of the handle being dragged, so it shows the frame at
        // that edge.
        if (isRight) {
            thumbParams.leftMargin = selectorParams.leftMargin + selectorParams.width - handleWidth - thumbParams.width;
        } else {
            thumbParams.leftMargin = selectorParams.leftMargin + handleWidth;
        }

        thumbProgress.setLayoutParams(thumbParams);
    }

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Rect rightShade = new Rect();
    private Rect leftShade = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Translating by the total scroll moves every snapshot together; the shades are drawn
        // after restore, so they stay fixed on screen.
        canvas.translate(scrollOffset + scrollDelta, 0);

        // Visible window in untranslated strip coordinates: shifting by the negative of the scroll
        // finds which items' destRect falls on screen.
        Rect clip = new Rect(0 - (scrollOffset + scrollDelta), getTop(), getSnapshotUIWidth() + sidePadding + handleWidth - (scrollOffset + scrollDelta), getBottom());
        for (int i = 0; i < snapshotViews.size(); i++) {
            SnapshotItem item = snapshotViews.get(i);
            item.draw(canvas, clip);
        }

        canvas.restore();

        if (rightShade.width() > 0) {
            canvas.drawRect(rightShade, paint);
        }

        if (leftShade.width() > 0) {
            canvas.drawRect(leftShade, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        // Converts to selector coordinates by removing the left padding, using the raw screen X.
        float x = event.getRawX() - sidePadding;

        MLog.debug("wallen", "onTouchEvent: x = " + x + ", left = " + clipSelector.getLeft() + ", right = " + clipSelector.getRight() + ", " + action);

        if (action == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();

            // Each handle's hit zone reaches one handle width outside the selector and two inward,
            // so a narrow handle is easier to grab.
            leftHandleDown = x >= clipSelector.getLeft() - handleWidth && x <= clipSelector.getLeft() + handleWidth * 2;
            rightHandleDown = x >= clipSelector.getRight() - handleWidth * 2 && x <= clipSelector.getRight() + handleWidth;

            // Dragging and scrolling never happen in the same gesture; this choice holds until the
            // next ACTION_DOWN.
            dragging = leftHandleDown || rightHandleDown;

            if (dragging) {
                setSelectState(x, rightHandleDown);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (dragging) {

                setSelectState(x, rightHandleDown);
            } else {
                handleScroll(event);
            }
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {

            if (dragging) {
                setSelectState(x, rightHandleDown);

                CameraStatistics.reportClipAction(from,1);
            } else {
                handleScroll(event);
                CameraStatistics.reportClipAction(from,1);
            }
        }

        // Consumes every event so the gesture keeps arriving here after ACTION_DOWN.
        return true;
    }

    private void handleScroll(MotionEvent event) {

        // When the whole video fits on screen there is nothing to scroll.
        if (clipVideoInfo.screenVideoLength == clipVideoInfo.videoLength) return;

        int action = event.getAction();
        float x = event.getRawX();

        if (action == MotionEvent.ACTION_MOVE) {
            scrollDelta = (int) (x - downRawX);
            // Caps the total scroll at 0 so the strip cannot be pulled right past its first frame.
            scrollDelta = Math.min(scrollDelta, 0 - scrollOffset);
            // Floors the total scroll at screen width minus strip width, so the last frame cannot
            // leave the right edge.
            scrollDelta = Math.max(scrollDelta, getScreenVideoUIWidth() - getSnapshotUIWidth() - scrollOffset);

            this.clipVideoInfo.progress = this.clipVideoInfo.clipStart;
            MLog.debug("wallen", "mClipVideoInfo.mProgress = %s, (scrollX + gap) = %s", this.clipVideoInfo.progress, scrollOffset + scrollDelta);
            // A leftward drag gives a negative delta, so subtracting its frames moves the reported
            // position and clip later.
            int scrollDeltaPts = uiWidthToFrame(scrollDelta);

            callbackProgress(clipVideoInfo.progress - scrollDeltaPts, scrollOffset + scrollDelta);

            updateThumbPosition();

            // Reports the shifted range without storing it; clipStart and clipEnd stay unchanged
            // until the gesture ends.
            notifyClip(0 - scrollDeltaPts);

            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Uses the scrollDelta from the last ACTION_MOVE, not the position of the release
            // event.
            scrollOffset += scrollDelta;

            clipVideoInfo.snapshotStep = scrollOffset;

            int scrollDeltaPts = uiWidthToFrame(scrollDelta);
            // Example: a committed delta of -100 px at 894 px per 15000 frames is -1677 frames, so
            // both ends move 1677 frames later.
            setClipRange(clipVideoInfo.clipStart - scrollDeltaPts, clipVideoInfo.clipEnd - scrollDeltaPts);
            setProgress(clipVideoInfo.clipStart);
            scrollDelta = 0;
        }
    }

    private void updateThumbPosition() {

        MarginLayoutParams selectorParams = (MarginLayoutParams) clipSelector.getLayoutParams();

        int progressLeft = handleWidth + selectorParams.leftMargin;

        LayoutParams thumbParams = (LayoutParams) thumbProgress.getLayoutParams();
        thumbParams.leftMargin = progressLeft;
        thumbProgress.setLayoutParams(thumbParams);
    }

    private void setClipRange(int clipStart, int clipEnd) {

        clipVideoInfo.clipStart = clipStart;
        clipVideoInfo.clipEnd = clipEnd;
    }

    /**
     * Turns the dragged selector into clip frames, applies the minimum length, sets progress to
     * the dragged edge and notifies both listeners.
     */
    private void setSelectState(float x, boolean isRight) {

        MLog.debug("ClipVideoSeekbar", "setSelectStateInternal():" + x);

        updateSelectorLayout(x, isRight);

        LayoutParams selectorParams = (LayoutParams) clipSelector.getLayoutParams();
        int selectorLeft = selectorParams.leftMargin;
        int selectorRight = selectorLeft + selectorParams.width;

        if (isRight) {
            // scrollOffset is negative, so subtracting it adds the scrolled-away pixels. Example:
            // left 100 with scrollOffset -200 maps 300 px to frames.
            clipVideoInfo.clipStart = uiWidthToFrame(selectorLeft - scrollOffset);
            // The selector's right edge includes both handles, so these are removed to get the
            // clip's right edge in pixels.
            clipVideoInfo.clipEnd = uiWidthToFrame(selectorRight - handleWidth * 2 - scrollOffset);

            if (isSelectorAtMinWidth()) {
                // snapshotIndex frames serve as the shortest allowed clip on both handle paths.
                clipVideoInfo.clipEnd = clipVideoInfo.clipStart + clipVideoInfo.snapshotIndex;
            }

            clipVideoInfo.clipEnd = Math.max(clipVideoInfo.clipEnd, clipVideoInfo.clipStart + clipVideoInfo.snapshotIndex);
            clipVideoInfo.clipEnd = Math.min(clipVideoInfo.clipEnd, clipVideoInfo.videoLength);
        } else {
            clipVideoInfo.clipStart = uiWidthToFrame(selectorLeft - scrollOffset);
            clipVideoInfo.clipEnd = uiWidthToFrame(selectorRight - handleWidth * 2 - scrollOffset);

            if (isSelectorAtMinWidth()) {
                clipVideoInfo.clipStart = clipVideoInfo.clipEnd - clipVideoInfo.snapshotIndex;
            }

            clipVideoInfo.clipStart = Math.min(clipVideoInfo.clipStart, clipVideoInfo.clipEnd - clipVideoInfo.snapshotIndex);
            clipVideoInfo.clipStart = Math.max(clipVideoInfo.clipStart, 0);
        }

        // Applied for both handles, after the branch-specific limits, as a final range guard.
        clipVideoInfo.clipStart = Math.max(clipVideoInfo.clipStart, 0);
        clipVideoInfo.clipEnd = Math.max(clipVideoInfo.clipEnd, clipVideoInfo.clipStart + clipVideoInfo.snapshotIndex);

        clipVideoInfo.progress = isRight ? clipVideoInfo.clipEnd : clipVideoInfo.clipStart;

        callbackProgress(clipVideoInfo.progress, scrollOffset);
        if (clipListener != null) {
            clipListener.onClip(clipVideoInfo.clipStart, clipVideoInfo.clipEnd);
        }
    }

    /**
     * Rebuilds the snapshot items for a view size, sets the shade bounds and asks the listener for
     * snapshots if too few files exist.
     */
    private void layoutSnapshots(int width, int height) {
        if (width <= 0 || height <= 0)
            return;

        snapshotViews.clear();

        int snapshotHeight = thumbHeight;
        // Snapshots use a 9:16 aspect ratio, e.g. a 180 px height gives a 101 px width.
        int snapshotWidth = (int) (snapshotHeight * 9 / 16f);
        int top = (height - snapshotHeight) >> 1;
        int bottom = top + snapshotHeight;

        // Example: 1080 px / 101 px rounds up to 11 snapshots per screen; with ratio 4.0 the whole
        // video gets 44.
        int screenSnapshotCount = (int) Math.ceil(width * 1f / snapshotWidth);
        clipVideoInfo.screenSnapshotCount = screenSnapshotCount;
        int snapshotCount = (int) Math.ceil(screenSnapshotCount * getRatio());
        clipVideoInfo.snapshotCount = snapshotCount;

        paint.setColor(Color.parseColor("#99000000"));
        leftShade.top = top;
        leftShade.bottom = bottom;
        leftShade.left = 0;
        leftShade.right = sidePadding;
        rightShade.top = top;
        rightShade.bottom = bottom;
        rightShade.left = width - sidePadding;
        rightShade.right = width;

        // Items start right of the left padding and left handle, so the first frame lines up with
        // the selector's inner edge.
        int start = sidePadding + handleWidth;
        int right;
        int i = 0;

        // At least one snapshot item is always created
        do {

            // The last item is cut off at the end of the strip, so it can be narrower than
            // snapshotWidth.
            right = Math.min(start + snapshotWidth, getSnapshotUIWidth() + handleWidth + sidePadding);

            SnapshotItem item = new SnapshotItem(this, start, top, right, bottom, getSnapshotPath(i, snapshotCount));
            item.setSize(snapshotWidth, snapshotHeight);
            item.load();
            snapshotViews.add(item);
            i++;

            // Stops as soon as the strip end is reached, even if fewer than snapshotCount items
            // exist.
            if (getSnapshotUIWidth() + handleWidth + sidePadding <= right) {
                break;
            }

            start = right;
        } while (i < snapshotCount);

        postInvalidate();

        // Only the first screenful of snapshots is requested from index 0; the length argument is
        // clipPattern divided by 1000.
        if (snapshotFiles.size() < screenSnapshotCount) {
            if (snapshotListener != null) {
                clipVideoInfo.currentSnapshotCount = screenSnapshotCount;
                clipVideoInfo.currentSnapshotStart = 0;
                snapshotListener.onSnapshot(0, clipVideoInfo.clipPattern / 1000, screenSnapshotCount);
            }
        }

    }

    /**
     * Items beyond the received files get an empty path and stay blank until loadSnapshots fills
     * them.
     */
    private String getSnapshotPath(int index, int snapshotCount) {

        if (index < snapshotFiles.size()) {
            return snapshotFiles.get(index).getAbsolutePath();
        } else {
            return "";
        }
    }

    public void addSnapshots(File[] files) {

        MLog.info("BothClipVideoSeekbar", "snapshots size = %s, addSnapshots file size %s, %s", snapshotFiles.size(), files != null ? files.length : 0, Arrays.toString(files));
        snapshotFiles.addAll(Arrays.asList(files));

        loadSnapshots();
    }

    /**
     * Fills only blank items, by matching index, so items that already have a path are not
     * reloaded.
     */
    private void loadSnapshots() {

        for (int i = 0; i < snapshotViews.size(); i++) {
            SnapshotItem item = snapshotViews.get(i);

            if (BlankUtil.isBlank(item.path)) {
                if (snapshotFiles.size() > i) {
                    item.path = snapshotFiles.get(i).getAbsolutePath();
                    item.load();
                }
            }
        }

        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w <= 0 || h <= 0)
            return;

        // Skips relayout when the size is unchanged, which would otherwise rebuild every item and
        // reissue loads.
        if (w != oldw || h != oldh) {
            layoutSnapshots(w, h);
        }
    }

    /**
     * Stores the raw pts, but the thumb is placed at pts clamped into the clip range, offset from
     * the selector's inner left edge.
     */
    public void setProgress(int pts) {
        if (clipVideoInfo != null) {
            clipVideoInfo.progress = pts;

            int clampPts = Math.min(Math.max(pts, clipVideoInfo.clipStart), clipVideoInfo.clipEnd);
            int progressWidth = frameToUiWidth(clampPts - clipVideoInfo.clipStart);
            int progressLeft = handleWidth + ((MarginLayoutParams) clipSelector.getLayoutParams()).leftMargin;

            LayoutParams thumbParams = (LayoutParams) thumbProgress.getLayoutParams();
            thumbParams.leftMargin = progressLeft + progressWidth;
            thumbProgress.setLayoutParams(thumbParams);
        }
    }

    /**
     * Stores the range and notifies the clip listener without changing the selector's layout.
     */
    public void updateClipRange(int clipStart, int clipEnd) {
        setClipRange(clipStart, clipEnd);

        if (clipListener != null) {
            clipListener.onClip(clipStart, clipEnd);
        }
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * One thumbnail slot in strip coordinates; it loads its bitmap lazily and invalidates its
     * owner view when the bitmap arrives.
     */
    public static final class SnapshotItem {

        private final View owner;

        private final Rect srcRect;

        private final Rect destRect;

        private final Paint paint;

        private Bitmap bitmap;

        private String path;

        boolean loading = false;

        int snapshotWidth;

        int snapshotHeight;

        public SnapshotItem(View view, int left, int top, int right, int bottom, String path) {
            super();

            this.owner = view;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.destRect = new Rect(left, top, right, bottom);
            // The source rect has the same size as the destination, so a narrower last slot shows
            // the left part of the bitmap instead of squeezing it.
            this.srcRect = new Rect(0, 0, destRect.width(), destRect.height());
            this.path = path;
        }

        /**
         * Clearing the flag under the same lock as load lets a later draw request the bitmap
         * again, and postInvalidate can be called off the UI thread.
         */
        private void onBitmapLoaded(Bitmap bitmap) {
            this.bitmap = bitmap;
            synchronized (this) {
                loading = false;
            }
            owner.postInvalidate();
        }

        public void draw(Canvas canvas, Rect clip) {

            if (!isVisible(clip)) return;

            if (canvas != null && !BlankUtil.isBlank(this.path)) {

                // A missing or recycled bitmap starts a load; the loading flag keeps repeated
                // draws from issuing duplicate requests.
                if (this.bitmap != null && !this.bitmap.isRecycled()) {
                    canvas.drawBitmap(this.bitmap, srcRect, destRect, paint);
                } else {

                    load();
                }
            }
        }

        public void load() {
            // The check and set happen together under the item's lock, so only one request runs at
            // a time.
            synchronized (this) {

                if (loading) return;
                loading = true;
            }

            ImageLoader2.loadBitmapTarget(owner.getContext(), path, snapshotWidth, snapshotHeight, new BitmapRequestListener() {

                @Override
                protected boolean onImageResult(Bitmap bitmap) {
                    SnapshotItem.this.onBitmapLoaded(bitmap);
                    return false;
                }
            });
        }

        public void setSize(int width, int height) {
            this.snapshotWidth = width;
            this.snapshotHeight = height;
        }

        /**
         * Horizontal overlap test only; touching edges count as visible.
         */
        private boolean isVisible(Rect clip) {

            return destRect.right >= clip.left && destRect.left <= clip.right;
        }
    }

    public interface OnSnapshotListener {
        void onSnapshot(int start, int length, int count);
    }

    public interface OnPtsChangedListener {
        void onChanged(long pts);
    }


    public interface OnClipListener {
        void onClip(long start, long end);
    }
}
