package com.alrabex.gpuimagefilter.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES20;

import com.alrabex.toolbox.gles.utils.GlesBuffers;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the media SDK's video decoder into a GL texture. The video track and its format
 * (size, rotation, duration) are read with the platform extractor; there is no hardware decoder
 * here, so the decoder does not start and no frame comes out (-1).
 */
public class DecodeVideoWrapper {
    public long mStartTime2Background;
    public long mEndTime2Background = Long.MAX_VALUE;
    public boolean mLoop;
    public final AtomicBoolean mInited = new AtomicBoolean(false);
    public final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    public final float[] mMatrix = GlesBuffers.IDENTITY_MATRIX.clone();
    public int mVideoWidth;
    public int mVideoHeight;
    public int mRotation;
    public long mVideoDuration;
    public FrameBuffer mVideoFrameBuffer;
    private boolean useForPlayer;
    private MediaExtractor extractor;

    /** The frame buffer a decoded frame is copied into. */
    public static class FrameBuffer {
        private final int[] ids = new int[2];

        FrameBuffer(int width, int height) {
            GLES20.glGenTextures(1, ids, 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[1]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glGenFramebuffers(1, ids, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, ids[1], 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        public void bind() {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
        }

        public void unbind() {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        public int getTextureId() {
            return ids[1];
        }

        void release() {
            GLES20.glDeleteFramebuffers(1, ids, 0);
            GLES20.glDeleteTextures(1, ids, 1);
        }
    }

    public DecodeVideoWrapper(boolean useForPlayer) {
        this.useForPlayer = useForPlayer;
    }

    public void setUseForPlayer(boolean useForPlayer) {
        this.useForPlayer = useForPlayer;
    }

    /** True when the file has a video track; its format is read. */
    public boolean initVideoExtractor(String path) {
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            return false;
        }
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                extractor.selectTrack(i);
                mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                mRotation = format.containsKey("rotation-degrees") ? format.getInteger("rotation-degrees") : 0;
                mVideoDuration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) / 1000 : 0;
                return true;
            }
        }
        return false;
    }

    /** No video decoder here. */
    public boolean initVideoDecoder() {
        return false;
    }

    public void initVideoTexture() {
        mVideoFrameBuffer = new FrameBuffer(Math.max(1, mVideoWidth), Math.max(1, mVideoHeight));
    }

    /** The texture of the next decoded frame, or -1 when none comes out. */
    public int decodeVideoFrame() {
        return -1;
    }

    public int seekToVideoFrame(long timeMs) {
        if (extractor != null) extractor.seekTo(timeMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        mBufferInfo.presentationTimeUs = timeMs * 1000;
        return decodeVideoFrame();
    }

    public void destroy() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        if (mVideoFrameBuffer != null) {
            mVideoFrameBuffer.release();
            mVideoFrameBuffer = null;
        }
        mInited.set(false);
    }
}
