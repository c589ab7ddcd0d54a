/*
 * Renders the flow effect into frames the compose pipeline supplies, using a FlowImageProcessor of
 * its own. The constructor only stores the bitmaps, the segment and anchor lists and the cycle
 * time; all GL work waits for onFilterDrawFrame. The first drawn frame allocates the input
 * texture, uploads image and mask, and replays every stored segment and anchor into the processor
 * once. Each later frame only steps the processor and draws into the given framebuffer.
 * onFilterDestroy frees the processor and texture.
 */
package com.ixvera.flowimage.widget;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.alrabex.toolbox.gles.utils.GlesTrace;
import com.ixvera.flowimage.FlowImageProcessor;
import com.ixvera.flowimage.data.TextureInfo;
import com.ixvera.flowimage.videocompose.OnCustomFilterRenderCallback;

import java.util.List;

import texture.GlTexture;

public class EncoderProcessor implements OnCustomFilterRenderCallback {
    private FlowImageProcessor processor;
    Bitmap inputBitmap;
    Bitmap maskBitmap;

    /**
     * Stored as passed, not copied, so entries added to the caller's list before the first frame
     * are still replayed.
     */
    private final List<AnimateSegment> animates;
    private final List<AnchorPoint> anchors;

    private TextureInfo inputTexture;
    /**
     * Starts true so the first drawn frame performs the uploads; each of these flags changes once,
     * when its step has run.
     */
    private boolean needsInputUpload = true;
    private boolean animatesApplied = false;
    private boolean anchorsApplied = false;
    private boolean needsMaskUpload = true;

    public EncoderProcessor(Bitmap inputBitmap, Bitmap maskBitmap, List<AnimateSegment> animates,
                            List<AnchorPoint> anchors, int circleTime) {
        Log.i("EncoderProcessor", "EncoderProcessor constructor");
        processor = new FlowImageProcessor();
        this.inputBitmap = inputBitmap;
        this.maskBitmap = maskBitmap;
        this.animates = animates;
        this.anchors = anchors;
        processor.setCycleTime(circleTime);
    }

    private void createInputTexture() {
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

    @Override
    public void onFilterDestroy() {
        Log.i("EncoderProcessor", "EncoderProcessor onFilterDestroy");
        if (processor != null) {
            processor.release();
            // Nulling the processor makes every later onFilterDrawFrame return false at its second
            // check.
            processor = null;
        }
        if (inputTexture != null) {
            GLES20.glDeleteTextures(1, new int[]{inputTexture.textureID}, 0);
            inputTexture = null;
        }
    }

    @Override
    public boolean onFilterDrawFrame(int texId, int width, int height, int fbo, long time) {
        if (inputBitmap == null) return false;
        if (processor == null) return false;
        // On the first frame both tests hold and the texture is sized to the input bitmap;
        // afterwards the flag is false and the texture exists, so it is allocated once.
        if (needsInputUpload || inputTexture == null) {
            createInputTexture();
        }

        if (needsInputUpload) {
            processor.uploadImage(inputBitmap, GLES20.GL_CLAMP_TO_EDGE);
            needsInputUpload = false;
        }

        if (needsMaskUpload) {
            processor.uploadMask(maskBitmap, GLES20.GL_REPEAT);
            needsMaskUpload = false;
        }

        if (!animatesApplied) {
            for (AnimateSegment animate : animates) {
                processor.addAnimate(animate.startX, animate.startY, animate.endX, animate.endY);
            }
            animatesApplied = true;
        }

        if (!anchorsApplied) {
            for (AnchorPoint anchor : anchors) {
                processor.addAnchor(anchor.x, anchor.y);
            }
            anchorsApplied = true;
        }

        // The frame time is divided by 1000 before stepping, e.g. 2500 becomes 2.5.
        processor.stepFrame(time / 1000.0, inputTexture, false);
        Log.i("FlowImageEncoder", "onCustomRender: " + (time / 1000.0));

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glViewport(0, 0, width, height);
        processor.drawTexture(inputTexture, false);
        GlesTrace.checkGlError("onDrawFrameForPreview end");
        return true;
    }
}
