/*
 * Adapts the filter pipeline's frame consumer interface to the platform video frame consumer,
 * forwarding byte-buffer frames and GL texture frames when a consumer is present. Width and height
 * sit in atomic ints, so a value set on one thread is visible to getters on another. Rotation is
 * fixed at construction.
 */
package com.alrabex.adapteriath;

import android.opengl.GLES20;

import com.alrabex.mediafilters.FrameConsumer;
import com.alrabex.toolbox.gles.utils.GlUtils;
import com.alrabex.toolbox.log.LogHelper;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.live.vsprotocol.IATHCustomVideoFrameConsumer;

public class FrameConsumerWrapper implements FrameConsumer {

    private IATHCustomVideoFrameConsumer consumer;

    private int rotation;
    private AtomicInteger width = new AtomicInteger();
    private AtomicInteger height = new AtomicInteger();

    public FrameConsumerWrapper(IATHCustomVideoFrameConsumer consumer, int rotation) {
        this.consumer = consumer;
        this.rotation = rotation;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public int getHeight() {
        return height.get();
    }

    @Override
    public int getWidth() {
        return width.get();
    }

    @Override
    public void setHeight(int height) {
        this.height.set(height);
        LogHelper.debug("ATHVideoFrameConsumerWrapper", "Change height:" + height);
    }

    @Override
    public void setWidth(int width) {
        this.width.set(width);
        LogHelper.debug("ATHVideoFrameConsumerWrapper", "Change width:" + width);
    }

    @Override
    public void onFeeding(ByteBuffer surrogate, long nanoSecond, int height, int width) {
        IATHCustomVideoFrameConsumer consumer = this.consumer;
        if (consumer != null) {
            // Needs a buffer with an accessible array, since array() throws for direct or
            // read-only buffers; the whole backing array is passed along with the constructor's
            // rotation.
            consumer.consumeByteArrayFrame(
                    surrogate.array(), 1, height, width, rotation, nanoSecond
            );
        }
    }

    @Override
    public void onFeeding(int textureId, long nanoSecond, int height, int width) {
        IATHCustomVideoFrameConsumer consumer = this.consumer;
        if (consumer != null) {
            // Texture frames go out as 2D textures with rotation 0 and an identity matrix,
            // ignoring the stored rotation.
            consumer.consumeTextureFrame(
                    textureId,
                    GLES20.GL_TEXTURE_2D,
                    height, width,
                    0,
                    nanoSecond,
                    GlUtils.IDENTITY_MATRIX
            );
        }
    }

}
