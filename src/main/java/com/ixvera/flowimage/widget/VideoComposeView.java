/*
 * View that hosts a BaseVideoView and previews the flow effect over the video while a
 * YMRVideoCompose drives playback, music and encoding. init must run before the methods that use
 * the processor, the executor or the composer, since it creates all three. Anchor and segment
 * edits are queued as tasks on a SerialExecutor. The public methods hand back a counter id,
 * starting at 1, at once, and each add task adds the item to the preview processor, maps that id
 * to the processor's own id under a lock, and records it in a list. The composer calls
 * onFilterDrawFrame for each preview frame and the encoder factory for export, which gets the
 * current bitmaps and the recorded lists.
 */
package com.ixvera.flowimage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alrabex.api.common.BaseVideoView;
import com.ixvera.flowimage.FlowImageProcessor;
import com.ixvera.flowimage.SerialExecutor;
import com.ixvera.flowimage.api.FlowImageOptions;
import com.ixvera.flowimage.data.TextureInfo;
import com.ixvera.flowimage.videocompose.IVideoCompose;
import com.ixvera.flowimage.videocompose.OnComposeListener;
import com.ixvera.flowimage.videocompose.OnCustomFilterRenderCallback;
import com.ixvera.flowimage.videocompose.VideoParam;
import com.ixvera.flowimage.videocompose.YMRVideoCompose;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import texture.GlTexture;

public class VideoComposeView extends FrameLayout implements OnCustomFilterRenderCallback {
    private BaseVideoView videoView;
    private IVideoCompose composer;

    private Bitmap inputBitmap;
    private Bitmap maskBitmap;
    private int circleTime;

    /**
     * Set when a new bitmap is accepted and cleared once the next preview frame has uploaded it.
     */
    private boolean inputDirty;
    private boolean maskDirty;

    // Maps ids handed out to callers to the ids used by the processor.
    private int animateCounter = 0;
    private final ReentrantLock animateLock = new ReentrantLock();
    private final SparseIntArray animateIds = new SparseIntArray();

    private int anchorCounter = 0;
    private final ReentrantLock anchorLock = new ReentrantLock();
    private final SparseIntArray anchorIds = new SparseIntArray();

    /**
     * Processor-side records of every live anchor and segment, handed to each EncoderProcessor so
     * an export replays the same edits.
     */
    private final List<AnimateSegment> animates = new ArrayList<>();
    private final List<AnchorPoint> anchors = new ArrayList<>();

    /**
     * Checked by every add and remove task, so tasks that run after release() do not touch the
     * released processor.
     */
    private boolean released = false;

    private FlowImageProcessor processor;
    private TextureInfo inputTexture;
    private SerialExecutor executor;

    public VideoComposeView(Context context) {
        super(context);
        initView();
    }

    private void deleteAnchorId(int userId) {
        anchorLock.lock();
        try {
            anchorIds.delete(userId);
        } finally {
            anchorLock.unlock();
        }
    }

    private void deleteAnimateId(int userId) {
        animateLock.lock();
        try {
            animateIds.delete(userId);
        } finally {
            animateLock.unlock();
        }
    }

    private void putAnchorId(int userId, int inner) {
        anchorLock.lock();
        try {
            anchorIds.put(userId, inner);
        } finally {
            anchorLock.unlock();
        }
    }

    private void putAnimateId(int userId, int inner) {
        animateLock.lock();
        try {
            animateIds.put(userId, inner);
        } finally {
            animateLock.unlock();
        }
    }

    /**
     * Deletes the previous texture first, so replacing the bitmap allocates a texture of the new
     * size instead of leaving the old one allocated.
     */
    private void createInputTexture() {
        if (inputTexture != null) {
            GLES20.glDeleteTextures(1, new int[]{inputTexture.textureID}, 0);
        }
        GlTexture textures = new GlTexture(
                GLES20.GL_TEXTURE_2D);
        textures.allocate(
                inputBitmap.getWidth(), inputBitmap.getHeight(),
                GLES20.GL_RGBA,
                GLES20.GL_CLAMP_TO_EDGE);

        inputTexture = new TextureInfo();
        inputTexture.target = textures.getTarget();
        inputTexture.textureID = textures.getTextureId();
        inputTexture.format = GLES20.GL_RGBA;
        inputTexture.width = textures.getWidth();
        inputTexture.height = textures.getHeight();
    }

    /**
     * Returns -1 for an id that was never mapped or has been removed; the remove task treats that
     * as nothing to do.
     */
    private int getAnchorId(int userId) {
        anchorLock.lock();
        try {
            return anchorIds.get(userId, -1);
        } finally {
            anchorLock.unlock();
        }
    }

    private int getAnimateId(int userId) {
        animateLock.lock();
        try {
            return animateIds.get(userId, -1);
        } finally {
            animateLock.unlock();
        }
    }

    private void initView() {
        videoView = new BaseVideoView(getContext());
        addView(videoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addAnchorTask(float canvasX, float canvasY, int userId) {
        if (isReleased()) return;

        // Runs on the executor; the caller only ever holds userId, so the pair is stored to find
        // the processor's id on removal.
        int innerId = processor.addAnchor(canvasX, canvasY);

        putAnchorId(userId, innerId);
        anchors.add(new AnchorPoint(innerId, canvasX, canvasY));
    }

    private void addAnimateTask(float startX, float startY, float endX, float endY, int userId) {
        if (isReleased()) return;

        int innerId = processor.addAnimate(startX, startY, endX, endY);

        putAnimateId(userId, innerId);
        animates.add(new AnimateSegment(innerId, startX, startY, endX, endY));
    }

    private void removeAnchorTask(int userId) {
        int anchorId = getAnchorId(userId);
        if (anchorId == -1) return;
        if (isReleased()) return;

        processor.removeAnchor(anchorId);
        deleteAnchorId(userId);
        // Removes every recorded anchor with that processor id, keeping the list in step with the
        // processor for later exports.
        Iterator<AnchorPoint> anchorIterator = anchors.iterator();
        while (anchorIterator.hasNext()) {
            AnchorPoint anchor = anchorIterator.next();
            if (anchor.anchorId == anchorId) {
                anchorIterator.remove();
            }
        }
    }

    private void removeAnimateTask(int userId) {
        int animateId = getAnimateId(userId);
        if (animateId == -1) return;
        if (isReleased()) return;

        processor.removeAnimate(animateId);
        deleteAnimateId(userId);
        Iterator<AnimateSegment> segmentIterator = animates.iterator();
        while (segmentIterator.hasNext()) {
            AnimateSegment seg = segmentIterator.next();
            if (seg.animateId == animateId) {
                segmentIterator.remove();
            }
        }
    }

    /**
     * The id is taken on the calling thread and returned before the task runs; a later
     * removeAnchor with it goes through the same executor.
     */
    public int addAnchor(float canvasX, float canvasY) {
        final int userId = ++anchorCounter;
        executor.execute(() -> addAnchorTask(canvasX, canvasY, userId));
        return userId;
    }

    public void removeAnchor(int userId) {
        executor.execute(() -> removeAnchorTask(userId));
    }

    public int addAnimate(float startX, float startY, float endX, float endY) {
        final int userId = ++animateCounter;
        executor.execute(() -> addAnimateTask(startX, startY, endX, endY, userId));
        return userId;
    }

    public void removeAnimate(int userId) {
        executor.execute(() -> removeAnimateTask(userId));
    }

    public void resetBackground() {
        composer.resetBgVideo();
    }

    public VideoComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoComposeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MutableLiveData<Boolean> setMusicPath(String path, int duration) {
        return composer.setMusicPathAndDuration(path, duration);
    }

    public void stop() {
        composer.stop();
    }

    public int getBgMusicDuration() {
        return composer.getBgMusicDuration();
    }

    /**
     * The flag is set before the executor is cancelled, so any task reaching its isReleased check
     * afterwards returns early.
     */
    public void release() {
        released = true;
        executor.cancelSericalExecutor();
        processor.release();
        composer.destroy();
    }

    public void cancelCompose() {
        composer.cancelCompose();
    }

    /**
     * Reads the recorded list, which changes only once a queued add or remove task has run.
     */
    public boolean hasAnimates() {
        return animates.size() > 0;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public boolean onFilterDrawFrame(int texId, int width, int height, int fbo, long time) {
        if (inputBitmap == null) return false;
        if (processor == null) return false;

        // Also recreates the texture when inputDirty, so it matches the size of the bitmap about
        // to be uploaded.
        if (inputDirty || inputTexture == null) {
            createInputTexture();
        }

        if (inputDirty) {
            processor.uploadImage(inputBitmap, GLES20.GL_CLAMP_TO_EDGE);
            inputDirty = false;
        }

        // Without a call to setMaskBitmap no mask is ever uploaded to the preview processor.
        if (maskDirty) {
            processor.uploadMask(maskBitmap, GLES20.GL_REPEAT);
            maskDirty = false;
        }

        // Preview time follows the composer's play position rather than the time argument, divided
        // by 1000, e.g. 1500 becomes 1.5.
        double seconds = composer.getCurrentPlayPosition() / 1000.0;
        processor.stepFrame(seconds, inputTexture, false);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glViewport(0, 0, width, height);
        processor.drawTexture(inputTexture, false);

        return true;
    }

    /**
     * Preview GL resources are not freed here; the processor is released in release().
     */
    @Override
    public void onFilterDestroy() {

    }

    /**
     * Creates everything the other public methods use; call it once before them. The executor's
     * start and end hooks do nothing.
     */
    public void init(@Nullable VideoParam videoParam, FlowImageOptions options) {
        processor = new FlowImageProcessor();
        executor = new SerialExecutor() {
            @Override
            public void onStartProcessAnimate() {
            }

            @Override
            public void onEndProcessAnimate() {
            }
        };
        composer = new YMRVideoCompose(videoView);
        composer.init(videoParam, options);
        composer.setOnPreviewRenderCallback(this);
        composer.setEncoderProcessorFactory(this::createEncoderProcessor);
    }

    /**
     * Stores the time for later EncoderProcessors and applies it to the preview processor at once.
     */
    public void setCircleTime(int circleTime) {
        this.circleTime = circleTime;
        processor.setCycleTime(circleTime);
    }

    /**
     * Ignores the same reference or a bitmap with equal pixels, so an unchanged image causes no
     * new texture or upload; a null argument is stored and makes drawing return false.
     */
    public void setInputBitmap(Bitmap inputBitmap) {
        if (this.inputBitmap == inputBitmap) return;
        if (this.inputBitmap != null
                && this.inputBitmap.sameAs(inputBitmap)) return;

        this.inputBitmap = inputBitmap;
        inputDirty = true;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        if (this.maskBitmap == maskBitmap) return;
        if (this.maskBitmap != null
                && this.maskBitmap.sameAs(maskBitmap)) return;

        this.maskBitmap = maskBitmap;
        maskDirty = true;
    }

    /**
     * Passes the live anchor and segment lists, not copies, together with the current bitmaps and
     * cycle time.
     */
    private EncoderProcessor createEncoderProcessor() {
        return new EncoderProcessor(inputBitmap, maskBitmap, animates, anchors, circleTime);
    }

    public boolean isPlaying() {
        return composer.isPlaying();
    }

    public void play() {
        composer.play();
    }

    public void setOnComposeListener(OnComposeListener listener) {
        composer.setOnComposeListener(listener);
    }

    public void doCompose() {
        composer.doCompose();
    }

    public void setOutputPath(String targetFilePath) {
        composer.setOutputVideoPath(targetFilePath);
    }
}
